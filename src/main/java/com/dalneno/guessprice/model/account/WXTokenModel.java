/*
 * Holds an access token and an openid as two public string fields.
 */
package com.dalneno.guessprice.model.account;

import java.io.Serializable;

public class WXTokenModel implements Serializable {

    public String access_token;

    public String openid;

}
