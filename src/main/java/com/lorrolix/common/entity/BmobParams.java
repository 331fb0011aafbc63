/*
 * Carries an application id and several keys in fields, plus a free-form map of extra string
 * parameters that are looked up by name.
 */
package com.lorrolix.common.entity;

import java.util.HashMap;
import java.util.Map;

public class BmobParams{

	private String applicationId;
	private String restApiKey;
	private String accessKey;
	private String secretKey;
	private String masterKey;
	
	private Map<String, String> paraMap = new HashMap<String, String>();
	
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	/**
	 * Putting a key that already exists replaces its earlier value.
	 */
	public void putParam(String key, String value) {
		paraMap.put(key,value);
	}
	public String getRestApiKey() {
		return restApiKey;
	}
	public void setRestApiKey(String restApiKey) {
		this.restApiKey = restApiKey;
	}
	public String getSecretKey() {
		return secretKey;
	}
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
	
	/**
	 * Returns null for a key that was never put.
	 */
	public String getParam(String key){
		return paraMap.get(key);
	}

	@Override


	public String toString() {
		return "BmobParams [applicationId=" + applicationId + ", restApiKey=" + restApiKey + ", accessKey=" + accessKey
				+ ", secretKey=" + secretKey + ", masterKey=" + masterKey + ", paraMap=" + paraMap + "]";
	}

	
	

}
