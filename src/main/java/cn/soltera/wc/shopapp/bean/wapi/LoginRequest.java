package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 登录信息 shop!login，作为 APIRequest 的 entity 发送，参数取自 getter。
 */
public class LoginRequest {
	private String username;// 用户名
	private String password;// 密码（md5）

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
