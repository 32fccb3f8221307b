package cn.mibetia.supersdk.open;

import cn.mibetia.supersdk.util.Codec;
import cn.mibetia.supersdk.util.Logger;

/**
 * 本地登录实体类 类似一个BEAN
 * 
 */
public class SuperLogin {
	
	private String openid2; // 用来标识用户的唯一id
	private String username2; // 用户名
	private long timestamp;
	private String sign2; // 签名
	private boolean start2;
	private String nick2; //用来记录用户的昵称
	private String token2;
	
	public SuperLogin() {
		
	}

	/**
	 * 从本地的字符串构建
	 * @param loginStr
	 */
	public SuperLogin(String loginStr){
		this();
		// Expects the encoded form that toSave produces, with entries split on "~~" and then on
		// "=".
		String data = Codec.decode(loginStr);
		Logger.debug("login", "str="+data);
		String[] datas = data.split("~~");
		for(String str:datas){
			String kv[] = str.split("=");
			// An entry with no "=" or with more than one is skipped. So a value containing "=" is
			// lost, and "username=" splits into one part and leaves the field null.
			if(kv.length!=2){
				continue;
			}
			// Only uid, username, nick and timestamp are read back. sign, token and start keep
			// their defaults of null and false.
			if("uid".equals(kv[0])){
				openid2 = kv[1];
			}else if("username".equals(kv[0])){
				username2 = kv[1];
			}else if("nick".equals(kv[0])){
				nick2 = kv[1];
			}else if("timestamp".equals(kv[0])){
				// A non-numeric timestamp throws NumberFormatException out of the constructor.
				timestamp = Long.parseLong(kv[1]);
			}
		}
		Logger.debug("login", "login="+toString());
	}
	
	public SuperLogin(String openid, String username, long timestamp, String sign, boolean start, String nick, String token) {
		super();
		this.openid2 = openid;
		this.username2 = username;
		this.timestamp = timestamp;
		this.sign2 = sign;
		this.start2 = start;
		this.nick2 = nick;
		this.token2 = token;
	}

	public String getOpenid() {
		return openid2;
	}

	/**
	 * Setters are package-private, so outside this package the object cannot be changed after
	 * construction.
	 */
	void setOpenid(String openid) {
		this.openid2 = openid;
	}

	public String getUsername() {
		return username2;
	}

	void setUsername(String username) {
		this.username2 = username;
	}

	public long getTimestamp() {
		return timestamp;
	}

	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign2;
	}

	void setSign(String sign) {
		this.sign2 = sign;
	}

	public boolean isStart() {
		return start2;
	}

	void setStart(boolean start) {
		this.start2 = start;
	}

	public String getNick() {
		return nick2;
	}

	void setNick(String nick) {
		this.nick2 = nick;
	}

	public String getToken() {
		return token2;
	}

	void setToken(String token) {
		this.token2 = token;
	}

	@Override
	public String toString() {
		return "UnionLogin [uid=" + openid2 + ", username=" + username2 + ", timestamp=" + timestamp
				+ ", sign=" + sign2 + ", start=" + start2 + ", nick=" + nick2 + ", token=" + token2 + "]";
	}
	
	/**
	 * 转换成保存的形式
	 * uid=X~~username=X~~timestamp=X~~nick=X
	 * 转换之后进行编码
	 */
	public String toSave(){
		// Null username or nick is written as empty text, but a null uid is written as "uid=null"
		// and is read back as the string "null".
		String data = "uid="+openid2
				+"~~username="+(username2==null?"":username2)
				+"~~timestamp="+timestamp
				+"~~nick="+(nick2==null?"":nick2);
		Logger.debug("login", "data="+data);
		return Codec.encode(data);
	}
}
