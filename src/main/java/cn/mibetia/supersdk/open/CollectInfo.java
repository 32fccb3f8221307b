/*
 * Holds one report of a game role's data: a data type code, server id and name, role id, name and
 * level, and a free extend string. SuperPlatform.collectData passes it to SuperSdk and then to
 * thirdSdk.
 */
package cn.mibetia.supersdk.open;

/**
 * 角色信息收集类
 * 
 */
public class CollectInfo {
	
	private int dataType;// 数据类型
	private String serverId;// 游戏服务器id
	private String roleName;// 角色名称
	private String serverName; // 游戏服务器名
	private String roleId;// 游戏内的角色id
	private String roleLevel; // 角色等级
	private String extend; // 扩展字段
	
	
	public CollectInfo() {
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	/**
	 * Arguments arrive as serverid, servername, roleid, rolename, which differs from the field
	 * order, so callers must pass the server name third and the role id fourth; serverName, roleId
	 * and roleLevel have no setters and can be filled only here.
	 */
	public CollectInfo(int dataType, String serverid, String servername,
			String roleid, String rolename, String roleLevel, String extend) {
		this.dataType = dataType;
		this.serverId = serverid;
		this.roleName = rolename;
		this.serverName = servername;
		this.roleId = roleid;
		this.roleLevel = roleLevel;
		this.extend = extend;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getServerid() {
		return serverId;
	}

	public void setServerid(String serverid) {
		this.serverId = serverid;
	}

	public String getRolename() {
		return roleName;
	}

	public void setRolename(String rolename) {
		this.roleName = rolename;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
	
}
