/*
 * Checks that XmlUtils.streamText2Model fills a model from XML and that model2Xml writes it back
 * in a form the reader accepts again. Child names its nodes through getNodes; the tests show the
 * tag <name> filling the field although the node is listed as Name, unknown tags such as <other>
 * being skipped, and output keeping node order without whitespace. Escaped text is decoded on read
 * and escaped again on write, and an IsLog element with value false ends the read early.
 */
package com.melsarel.base.utils.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class XmlUtilsTest {

    /** A model of Test's kind: its nodes, one getter per field. */
    public static class Child extends BaseObj implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private int age;

        public String getName() {
            return name;
        }

        public int getAge() {
            return age;
        }

        @Override
        public String[] getNodes() {
            return new String[] { "Name", "age" };
        }
    }

    /**
     * The XML is encoded as UTF-8 so the Chinese name survives the byte stream.
     */
    private static Child read(String xml) throws Exception {
        return XmlUtils.streamText2Model(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), new Child());
    }

    @Test
    public void modelReadFromXmlAndWrittenBackKeepsItsValues() throws Exception {
        Child child = read("<child><name>小明</name><age>9</age><other>x</other></child>");
        assertEquals("小明", child.getName());
        assertEquals(9, child.getAge());

        String xml = XmlUtils.model2Xml(child, "child");
        // The unknown <other> tag is gone from the output and no whitespace is added between
        // elements.
        assertEquals("<child><name>小明</name><age>9</age></child>", xml);
        Child again = read(xml);
        assertEquals("小明", again.getName());
        assertEquals(9, again.getAge());

        // Indentation between elements must not leak into the values, and the entities decode to
        // the characters a<b & c>.
        Child indented = read("<child>\n  <name>a&lt;b &amp; c&gt;</name>\n  <age>9</age>\n</child>");
        assertEquals("a<b & c>", indented.getName());
        assertEquals(9, indented.getAge());
        xml = XmlUtils.model2Xml(indented, "child");
        // The reserved characters are escaped again, so the round trip gives the same name.
        assertEquals("<child><name>a&lt;b &amp; c&gt;</name><age>9</age></child>", xml);
        assertEquals("a<b & c>", read(xml).getName());
    }

    @Test
    public void isLogFalseStopsReading() throws Exception {
        // Reading stops at IsLog false, so age, which comes after it, keeps the int default 0
        // while name, read before it, is set.
        Child child = read("<child><name>a</name><IsLog>false</IsLog><age>3</age></child>");
        assertEquals("a", child.getName());
        assertEquals(0, child.getAge());
    }
}
