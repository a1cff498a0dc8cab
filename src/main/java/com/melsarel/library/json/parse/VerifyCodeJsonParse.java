package com.melsarel.library.json.parse;

import com.melsarel.base.utils.httputil.RetStatus;

/**
 * 验证码等只返回状态的请求的解析
 */
public class VerifyCodeJsonParse extends RetStatus {
}
