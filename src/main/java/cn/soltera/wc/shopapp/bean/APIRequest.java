/*
 * Builds the parameter map for an API call: getParams reads the fields of the request (or
 * subclass) and of an attached entity by reflection into name-to-string pairs. The timestamp and
 * the MD5 digest are computed fresh on every call rather than stored. Fields marked @Escape are
 * left out, so the date formatter and the entity object never become parameters; only the entity's
 * own fields do.
 */
package cn.soltera.wc.shopapp.bean;

import cn.soltera.annotation.Escape;
import cn.soltera.annotation.Param;
import cn.soltera.util.FieldFilter;
import cn.soltera.util.ReflectUtils;
import cn.soltera.wc.shopapp.util.AppConfig;
import cn.soltera.wc.shopapp.util.Utils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class APIRequest <T>{
	private String digest;
	private String timestamp;
	
	@Escape
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	private String source = "1";
	@Escape
	private T entity;
		
	/**
	 * Formats the current time to minute precision as a 12-digit string, so two calls within the
	 * same minute return the same value.
	 */
	public String getTimestamp() {
		return sdf.format(new Date());
	}
	
	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	/**
	 * Wraps the configured API key around a freshly read timestamp. A digest matches a timestamp
	 * read by a separate call only while both reads fall in the same minute.
	 */
	public String getDigest(){
		return Utils.md5(AppConfig.api_key + getTimestamp() + AppConfig.api_key);
	}
	
	/**
	 * 获取该请求实体所有的参数集合
	 */
	public Map<String,Object> getParams(){
		final Map<String,Object> params = new HashMap<String,Object>();
		FieldFilter ff = new FieldFilter() {
			@Override
			public boolean through(Class<?> clz, Object inst, Field field) {
		        if(!field.isAnnotationPresent(Escape.class)){
					String name = null;
					if(field.isAnnotationPresent(Param.class)){
						Param param = field.getAnnotation(Param.class);
						name = param.name();
					}
					// A @Param whose name is blank falls back to the Java field name.
					if(name == null || name.trim().equals("")){
						name = field.getName();
					}
					
					Object value = ReflectUtils.getFieldValue(inst, field);
					// Null values, and values whose string form is empty, are dropped, so an unset
					// field never sends an empty parameter.
					if(value == null || String.valueOf(value).equals("")){
						
					}
					else{
						// Every value is stored as its String.valueOf text, whatever the field
						// type.
						params.put(name, String.valueOf(value));					
					}
				}
				return false;
			}
			
			@Override
			public boolean through(Field field) {				
				return false;
			}
		};
		
		ReflectUtils.fieldFilter(getClass(), this, ff);
		if(null != entity){
			// The entity is scanned after the request, so an entity field with the same parameter
			// name overwrites the request's entry.
			ReflectUtils.fieldFilter(entity.getClass(), entity, ff);
		}
		
		return params;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	
}
