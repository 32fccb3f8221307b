/*
 * Subclass of WXCallbackActivity that adds nothing and inherits all behaviour.
 */
package cy.tlgj.ewan.uc.wxapi;

import com.example.ewansocialsdk.weixin.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
