/*
 * Tests the family number list screen against the stub FamilyApi: the numbers held for one device,
 * paging, adding by hand or from contacts, and deleting checked entries. open() seeds an account
 * and a device whose family list is the JsonArray held, then sets the preferences and chosen
 * device a logged-in parent would have, and builds the activity; start() also waits for the first
 * load to end. Tests compare shown(), the numbers in the list's data rows, with heldNumbers(),
 * what the backend holds. They also check store.sent for the familyNumber push.
 */
package com.lanveno.lwgj.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.BackendTestCase;
import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.util.LibConstantSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.FamilyApi;
import stub.backend.Store;

public class FamilyNumberActivityTest extends BackendTestCase {

    /**
     * One bind id is shared by the backend device, the saved preference and the chosen
     * DeviceEntity, so requests and pushes address the same device.
     */
    private static final int BIND_ID = 7;

    /**
     * The backend's list for the device. Tests assert on it after the screen acts, so the
     * service's adds and deletes must land in this array.
     */
    private JsonArray held;

    /** What login and the device list would have set, then the screen as ParentManageControl starts it. */
    private FamilyNumberActivity start(int count) throws Exception {
        FamilyNumberActivity activity = open(count);
        // The first load is over when the list stops refreshing.
        waitFor(() -> !list(activity).isRefreshing());
        return activity;
    }

    /** The same, without waiting for the first load. */
    private FamilyNumberActivity open(int count) throws Exception {
        store.addAccount("parent01", "123456", "13900000000");
        held = Store.list(store.addDevice("parent01", BIND_ID, "小明", 2), FamilyApi.KEY);
        // Numbers count up from 13800000001 in order. The last one gets type 2 and the others type
        // 1; with count 4, the fourth is the type 2 entry the delete test cannot check.
        for (int i = 1; i <= count; i++) {
            JsonObject number = new JsonObject();
            number.addProperty("name", "号码" + i);
            number.addProperty("number", String.valueOf(13800000000L + i));
            number.addProperty("type", i == count ? 2 : 1);
            held.add(number);
        }
        LibConstantSharedPreference.setParentUserName(context, "parent01");
        LibConstantSharedPreference.setBindId(context, BIND_ID);
        DeviceEntity device = new DeviceEntity();
        device.setBindId(BIND_ID);
        device.setClient(2);
        ParentTemporaryData.getInstance().setChooseDeviceEntity(device);
        return Robolectric.buildActivity(FamilyNumberActivity.class,
                new Intent(context, FamilyNumberActivity.class)).setup().get();
    }

    private static com.melsarel.library.view.PageListView list(FamilyNumberActivity activity) {
        return (com.melsarel.library.view.PageListView) activity.findViewById(R.id.lv_family_num);
    }

    private static List<String> shown(FamilyNumberActivity activity) {
        ListView listView = list(activity);
        List<String> numbers = new ArrayList<>();
        // Stops before the footer views, so only data rows are cast to FamilyNumberEntity.
        for (int i = 0; i < listView.getCount() - listView.getFooterViewsCount(); i++) {
            numbers.add(((FamilyNumberEntity) listView.getItemAtPosition(i)).getNumber());
        }
        return numbers;
    }

    private List<String> heldNumbers() {
        List<String> numbers = new ArrayList<>();
        held.forEach(n -> numbers.add(n.getAsJsonObject().get("number").getAsString()));
        return numbers;
    }

    private Dialog addByHand(String name, String number) {
        // Fills in the latest dialog, the one the add button opened, and confirms it. The dialog
        // is returned so tests can check whether it closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_number)).setText(number);
        dialog.findViewById(R.id.btn_confirm).performClick();
        return dialog;
    }

    @Test
    public void listShowsHeldNumbersAndPagesInMoreOnScroll() throws Exception {
        FamilyNumberActivity activity = start(25);
        // A page holds 20 numbers, so 25 held show the first 20 and getIsNoMore stays false.
        // Selecting position 19, the last one loaded, fetches the remaining 5, after which
        // getIsNoMore is true.
        assertEquals(heldNumbers().subList(0, 20), shown(activity));
        assertFalse(list(activity).getIsNoMore());

        list(activity).setSelection(19);
        waitFor(() -> shown(activity).size() == 25);
        assertEquals(heldNumbers(), shown(activity));
        assertTrue(list(activity).getIsNoMore());
    }

    @Test
    public void addByHandKeepsNumberPushesAndShowsIt() throws Exception {
        FamilyNumberActivity activity = start(1);
        activity.findViewById(R.id.btn_manually_add).performClick();
        Dialog dialog = addByHand("妈妈", "13800000009");

        // A valid add closes the dialog and appends to held with its name. It sends exactly one
        // push, to the bind id with content familyNumber, and shows the add-success toast.
        waitFor(() -> shown(activity).contains("13800000009"));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("13800000001", "13800000009"), heldNumbers());
        assertEquals("妈妈", held.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals(1, store.sent.size());
        assertEquals("push", store.sent.get(0).get("kind").getAsString());
        assertEquals(String.valueOf(BIND_ID), store.sent.get(0).get("to").getAsString());
        assertEquals("familyNumber", store.sent.get(0).get("content").getAsString());
        assertEquals(activity.getString(R.string.str_pc_toast_add_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrDuplicateNumberIsRefused() throws Exception {
        FamilyNumberActivity activity = start(1);
        activity.findViewById(R.id.btn_manually_add).performClick();
        // A number of one space is refused with the empty-number toast, the same as no number.
        addByHand("妈妈", " ");
        assertEquals(activity.getString(R.string.str_input_phone_null), ShadowToast.getTextOfLatestToast());
        // A number already held is refused as a duplicate. The dialog stays open, nothing is added
        // and nothing is pushed.
        Dialog dialog = addByHand("妈妈", "13800000001");
        assertEquals(activity.getString(R.string.str_family_num_has_already_exits), ShadowToast.getTextOfLatestToast());

        assertTrue(dialog.isShowing());
        assertEquals(1, held.size());
        assertTrue(store.sent.isEmpty());
    }

    @Test
    public void addFromContactsPicksOneNotYetHeld() throws Exception {
        RoboCursor contacts = new RoboCursor();
        // The contacts hold one number already held and one written with dashes.
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        contacts.setResults(new Object[][] { { "爸爸", "13800000001" }, { "外婆", "138-0000-0005" } });
        shadowOf(context.getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
        FamilyNumberActivity activity = start(1);

        activity.findViewById(R.id.btn_add_from_contact).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ContactActivity contactActivity = Robolectric.buildActivity(ContactActivity.class, picker).setup().get();
        ListView contactList = (ListView) contactActivity.findViewById(R.id.lv_contact);
        // Only one contact is listed, because the picker leaves out the number already held.
        assertEquals(1, contactList.getCount());
        contactList.performItemClick(null, 0, 0);
        contactActivity.findViewById(R.id.img_title_bar_main_right).performClick();

        waitFor(contactActivity::isFinishing);
        // The dashes are dropped before saving, and the number is already held before the result
        // reaches the list screen, so the picker itself adds it to the backend.
        assertEquals(Arrays.asList("13800000001", "13800000005"), heldNumbers());
        assertEquals("外婆", held.get(1).getAsJsonObject().get("name").getAsString());
        // Robolectric does not deliver the result by itself, so it is passed back by hand; the
        // list then shows both numbers.
        shadowOf(activity).receiveResult(picker, shadowOf(contactActivity).getResultCode(),
                shadowOf(contactActivity).getResultIntent());
        waitFor(() -> shown(activity).size() == 2);
        assertEquals(heldNumbers(), shown(activity));
    }

    @Test
    public void contactResultBeforeTheFirstLoadEndsLeavesTheNumbersToThatLoad() throws Exception {
        FamilyNumberActivity activity;
        synchronized (store) { // the service answers the first load only after this
            activity = open(2);
            // A result arriving while the first load is still waiting must not add rows of its
            // own. After that load, exactly the held numbers show.
            activity.onActivityResult(100, 20, null);
        }
        waitFor(() -> shown(activity).size() == 2);
        assertEquals(heldNumbers(), shown(activity));
    }

    @Test
    public void deleteCheckedNumbersButNeverSchoolNumber() throws Exception {
        FamilyNumberActivity activity = start(4);
        // The title bar's right button turns on checking, which brings up the select-all box and
        // the delete button.
        activity.findViewById(R.id.img_title_bar_main_right).performClick();
        CheckBox all = activity.findViewById(R.id.cb_selectall);
        all.performClick();
        assertTrue(all.isChecked()); // the three that can be checked
        // Selecting all and then none leaves every entry unchecked, as the loop below checks.
        all.performClick();
        assertFalse(all.isChecked());
        ListView listView = list(activity);
        for (int position = 0; position < 4; position++) {
            assertFalse(((FamilyNumberEntity) listView.getItemAtPosition(position)).isChecked());
        }
        // Positions 0, 2 and 3 are clicked. Position 3 is the type 2 entry, whose box is refused
        // with the toast, so only numbers 1 and 3 end up checked.
        for (int position : new int[] { 0, 2, 3 }) {
            View row = listView.getAdapter().getView(position, null, listView);
            row.findViewById(R.id.checkbox).performClick();
        }
        assertEquals(activity.getString(R.string.str_contact_shool_not_allowed_selected), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_delete).performClick();
        // The left button of the confirm dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
        waitFor(() -> shown(activity).size() == 2);
        // the first load, the delete and the reload after it each show their progress
        assertEquals(3, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
        // Numbers 1 and 3 are removed; numbers 2 and 4 are kept and still shown.
        assertEquals(Arrays.asList("13800000002", "13800000004"), heldNumbers());
        assertEquals(heldNumbers(), shown(activity));
        // The first message sent is the familyNumber push.
        assertEquals("familyNumber", store.sent.get(0).get("content").getAsString());
    }
}
