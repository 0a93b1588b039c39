// Stand-in for the Douyin live broadcast SDK's server answer: status code (0 = ok) and prompts.
package com.bytedance.android.openlive.broadcast.api.model;

public class StatusResp {
    public int statusCode;
    public String prompts;
}
