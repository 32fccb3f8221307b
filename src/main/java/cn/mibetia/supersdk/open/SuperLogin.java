/*
 * Carries one user's login result and converts it to and from a saved string. toSave joins uid,
 * username, timestamp and nick as key=value pairs separated by ~~ and encodes them with Codec; the
 * String constructor decodes such a string with Codec and reads those four keys back. sign, start
 * and token are not in the saved form, so a restored object has them null or false. Setters are
 * package-private, so only code in this package changes a login after construction.
 */
package cn.mibetia.supersdk.open;

import cn.mibetia.supersdk.util.Codec;
import cn.mibetia.supersdk.util.Logger;

/**
 * 本地登录实体类 类似一个BEAN
 * 
 */
public class SuperLogin {
	
	private String openid; // 用来标识用户的唯一id
	private String username; // 用户名
	private long timestamp;
	private String sign; // 签名
	private boolean start;
	private String nick; //用来记录用户的昵称
	private String token;
	
	public SuperLogin() {
		
	}

	/**
	 * 从本地的字符串构建
	 * @param loginStr
	 */
	public SuperLogin(String loginStr){
		this();
		String data = Codec.decode(loginStr);
		Logger.d("login", "str="+data);
		String[] datas = data.split("~~");
		for(String str:datas){
			// A pair is kept only when splitting on = gives exactly two parts: "nick=" splits to
			// one part and a value containing = splits to three, so both are skipped and the field
			// stays null. Unknown keys are ignored, and a non-numeric timestamp makes
			// Long.parseLong throw NumberFormatException.
			String kv[] = str.split("=");
			if(kv.length!=2){
				continue;
			}
			if("uid".equals(kv[0])){
				openid = kv[1];
			}else if("username".equals(kv[0])){
				username = kv[1];
			}else if("nick".equals(kv[0])){
				nick = kv[1];
			}else if("timestamp".equals(kv[0])){
				timestamp = Long.parseLong(kv[1]);
			}
		}
		Logger.d("login", "login="+toString());
	}
	
	public SuperLogin(String openid, String username, long timestamp, String sign, boolean start, String nick, String token) {
		super();
		this.openid = openid;
		this.username = username;
		this.timestamp = timestamp;
		this.sign = sign;
		this.start = start;
		this.nick = nick;
		this.token = token;
	}

	public String getOpenid() {
		return openid;
	}

	void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUsername() {
		return username;
	}

	void setUsername(String username) {
		this.username = username;
	}

	public long getTimestamp() {
		return timestamp;
	}

	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	void setSign(String sign) {
		this.sign = sign;
	}

	public boolean isStart() {
		return start;
	}

	void setStart(boolean start) {
		this.start = start;
	}

	public String getNick() {
		return nick;
	}

	void setNick(String nick) {
		this.nick = nick;
	}

	public String getToken() {
		return token;
	}

	void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "UnionLogin [uid=" + openid + ", username=" + username + ", timestamp=" + timestamp
				+ ", sign=" + sign + ", start=" + start + ", nick=" + nick + ", token=" + token + "]";
	}
	
	/**
	 * 转换成保存的形式
	 * uid=X~~username=X~~timestamp=X~~nick=X
	 * 转换之后进行编码
	 */
	public String toSave(){
		// A null username or nick is written as an empty value, which the constructor skips, so it
		// reads back as null; openid is concatenated as is.
		String data = "uid="+openid
				+"~~username="+(username==null?"":username)
				+"~~timestamp="+timestamp
				+"~~nick="+(nick==null?"":nick);
		Logger.d("login", "data="+data);
		return Codec.encode(data);
	}
}
