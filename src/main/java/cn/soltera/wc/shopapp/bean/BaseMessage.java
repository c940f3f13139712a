/*
 * Holds a nested user-register request type that declares no fields.
 */
package cn.soltera.wc.shopapp.bean;

public class BaseMessage {

	public static class UserRegisterRequest{
		
	}
}
