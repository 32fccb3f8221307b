/*
 * Callback for share actions, giving a result code and message.
 */
package cn.mibetia.supersdk.open;

public interface SuperShareListener {
	public void callback(int resultCode, String message);
}
