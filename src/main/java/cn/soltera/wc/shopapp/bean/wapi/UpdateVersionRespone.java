/*
 * Version check reply with public fields, outside the APIResponse hierarchy; the nested Result is
 * non-static, so creating one needs an outer instance.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import java.io.Serializable;

public class UpdateVersionRespone  implements Serializable{
	private static final long serialVersionUID = 1L;

	public String errormsg;
	public String successcode;
	public Result result;
	
	public class  Result implements Serializable{
		public String cdate;
		public String id;
		public String name;
		public String url;
		public String version;
	}
	
	
}
