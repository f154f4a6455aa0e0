package cn.meltazo.h4.gcm;

/**
 * Constants for the push project id, the API key and the message payload key.
 */
public interface Config 
{
	
	 // Google project id服务器id
    static final String GOOGLE_PROJECT_ID = "YOUR_PROJECT_ID";

    //google api密钥
    static final String APIKEY = "YOUR_API_KEY";
    static final String MESSAGE_KEY = "message";
    
}
