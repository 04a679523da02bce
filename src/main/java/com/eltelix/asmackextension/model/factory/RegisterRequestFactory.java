/*
 * Builds the JSON text of a registration request. getRegisterRequestJsonString picks one of six
 * private builders from the RegisterType and RegisterAccountType pair, and Gson serializes the
 * Request that builder returns. Each builder asks for a BasicRegisterRequest through
 * getRegisterRequestInstance and copies its id and type into a new Request. It then fills the
 * content either with one fixed Register or with the caller's list. BasicRegisterRequest is an
 * inner class, so a lazily created factory instance is kept only to construct it; that instance
 * and one Gson object are the only shared state.
 */
package com.eltelix.asmackextension.model.factory;

import android.util.Log;

import com.google.gson.Gson;
import com.eltelix.asmackextension.model.BasicRequest;
import com.eltelix.asmackextension.model.bean.RegisterListBean;
import com.eltelix.asmackextension.model.entity.Register;
import com.eltelix.asmackextension.model.entity.Request;
import com.eltelix.asmackextension.xmpp.EltelixAsmackConstant;

import java.util.ArrayList;
import java.util.List;

public class RegisterRequestFactory {
	
	/**
	 * These two strings become the requestType of a request: "auto" for RegisterType.AUTO and
	 * "noauto" for RegisterType.NOAUTO.
	 */
	private static final String requestTypeAuto = "auto";
	private static final String requestTypeNoAuto = "noauto";
	
	
	/**
	 * Stays null until getFactoryInstance first runs. It is then reused on every later call and is
	 * never reset.
	 */
	private static RegisterRequestFactory registerRequestFactory= null;
	
	
	/**
	 * The content is the caller's list as given, or null when the bean, its list or the list's
	 * size is empty. For example, a bean holding an empty list yields null content, and Gson's
	 * default settings then leave that field out of the JSON.
	 */
	private static  Request getNoautoRegisterRequest(RegisterListBean registerListBean){
		BasicRequest basicRegisterRequest = 
				 getRegisterRequestInstance(RegisterType.NOAUTO);

		
		Request registerRequest =new Request();
		// Only the id and the type are taken from the BasicRequest, and that object is dropped
		// afterwards.
		registerRequest.setRequestId(basicRegisterRequest.getRequestId()); 
		registerRequest.setRequestType(basicRegisterRequest.getRequestType());
		if(registerListBean == null || registerListBean.getRequestContent() == null || registerListBean.getRequestContent().size() <= 0){
			registerRequest.setRequestContent(null);
		}else{
			registerRequest.setRequestContent(registerListBean.getRequestContent());
		}
		return registerRequest;
	}
	
	/**
	 * The content is always a one-element list holding a Register built from AUTO_SERVER_NAME. No
	 * caller data is used.
	 */
	private static  Request getAutoRegisterRequest(){
		BasicRequest basicRegisterRequest = 
				 getRegisterRequestInstance(RegisterType.AUTO);

		Request registerRequest =new Request();
		registerRequest.setRequestId(basicRegisterRequest.getRequestId()); 
		registerRequest.setRequestType(basicRegisterRequest.getRequestType());
		
		   List<Register> autoRegisterList=new ArrayList<Register>(); 	
		   Register autoRegister=new Register(EltelixAsmackConstant.AUTO_SERVER_NAME);
		   autoRegisterList.add(autoRegister);
		   
		 
		    registerRequest.setRequestContent(autoRegisterList);
		    
		    return registerRequest;
	}
	/**
	 * Same steps as getAutoRegisterRequest, except that the single Register is built from
	 * AUTO_Q3_SERVER_NAME.
	 */
	private static  Request getAutoQ3RegisterRequest(){
		BasicRequest basicRegisterRequest = 
				 getRegisterRequestInstance(RegisterType.AUTO);

		Request registerRequest =new Request();
		registerRequest.setRequestId(basicRegisterRequest.getRequestId()); 
		registerRequest.setRequestType(basicRegisterRequest.getRequestType());
		
		   List<Register> autoQ3RegisterList=new ArrayList<Register>(); 	
		   Register autoQ3Register=new Register(EltelixAsmackConstant.AUTO_Q3_SERVER_NAME);
		   autoQ3RegisterList.add(autoQ3Register);
		   
		 
		    registerRequest.setRequestContent(autoQ3RegisterList);
		    
		    return registerRequest;
	}
	/**
	 * The logic is identical to getNoautoRegisterRequest, so for the same bean the ID_Q3 case
	 * serializes to the same JSON as ID_ELTELIX.
	 */
	private static  Request getNoautoQ3RegisterRequest(RegisterListBean registerListBean){
		BasicRequest basicRegisterRequest = 
				 getRegisterRequestInstance(RegisterType.NOAUTO);

		
		Request registerRequest =new Request();
		registerRequest.setRequestId(basicRegisterRequest.getRequestId()); 
		registerRequest.setRequestType(basicRegisterRequest.getRequestType());
		if(registerListBean == null || registerListBean.getRequestContent() == null || registerListBean.getRequestContent().size() <= 0){
			registerRequest.setRequestContent(null);
		}else{
			registerRequest.setRequestContent(registerListBean.getRequestContent());
		}
		return registerRequest;
	}
	
	/**
	 * Same steps as getAutoRegisterRequest, except that the single Register is built from
	 * AUTO_CHAT_SERVER_NAME.
	 */
	private static  Request getAutoChatRegisterRequest(){
		BasicRequest basicRegisterRequest = 
				 getRegisterRequestInstance(RegisterType.AUTO);

		Request registerRequest =new Request();
		registerRequest.setRequestId(basicRegisterRequest.getRequestId()); 
		registerRequest.setRequestType(basicRegisterRequest.getRequestType());
		
		   List<Register> autoChatRegisterList=new ArrayList<Register>(); 	
		   Register autoChatRegister=new Register(EltelixAsmackConstant.AUTO_CHAT_SERVER_NAME);
		   autoChatRegisterList.add(autoChatRegister);
		   
		 
		    registerRequest.setRequestContent(autoChatRegisterList);
		    
		    return registerRequest;
	}
	/**
	 * The logic is identical to getNoautoRegisterRequest, so for the same bean the ID_CHAT case
	 * serializes to the same JSON as ID_ELTELIX.
	 */
	private static  Request getNoautoChatRegisterRequest(RegisterListBean registerListBean){
		BasicRequest basicRegisterRequest = 
				 getRegisterRequestInstance(RegisterType.NOAUTO);

		
		Request registerRequest =new Request();
		registerRequest.setRequestId(basicRegisterRequest.getRequestId()); 
		registerRequest.setRequestType(basicRegisterRequest.getRequestType());
		if(registerListBean == null || registerListBean.getRequestContent() == null || registerListBean.getRequestContent().size() <= 0){
			registerRequest.setRequestContent(null);
		}else{
			registerRequest.setRequestContent(registerListBean.getRequestContent());
		}
		return registerRequest;
	}
	

	
	/**
	 * One Gson instance is shared by all calls.
	 */
	static Gson gson = new Gson();
	/**
	 * A null registerType throws NullPointerException at the equals call. When the account type
	 * does not belong to the register type, for example AUTO with ID_Q3, or when it is null, no
	 * branch runs and "" is returned. registerListBean is read only on the NOAUTO paths.
	 */
	public static String getRegisterRequestJsonString(RegisterType registerType,
			                                   RegisterAccountType accountType,RegisterListBean registerListBean){
		
		String requestJsonString = "";
		if(registerType.equals(RegisterType.AUTO)){
			if(accountType==RegisterAccountType.AUTO_ELTELIX){
				  requestJsonString = gson.toJson(getAutoRegisterRequest(),Request.class);
			}else if(accountType==RegisterAccountType.AUTO_Q3){
				  requestJsonString = gson.toJson(getAutoQ3RegisterRequest(),Request.class);
			}else if(accountType==RegisterAccountType.AUTO_CHAT){
				  requestJsonString = gson.toJson(getAutoChatRegisterRequest(),Request.class);
			}
		}else if(registerType.equals(RegisterType.NOAUTO)){
			if(accountType==RegisterAccountType.ID_ELTELIX){
				  requestJsonString = gson.toJson(getNoautoRegisterRequest(registerListBean),Request.class);
			}else if(accountType==RegisterAccountType.ID_Q3){
				  requestJsonString = gson.toJson(getNoautoQ3RegisterRequest(registerListBean),Request.class);
			}else if(accountType==RegisterAccountType.ID_CHAT){
				  requestJsonString = gson.toJson(getNoautoChatRegisterRequest(registerListBean),Request.class);
			}
		}
		// The full JSON is logged at error level on every call, including the empty-string case.
		Log.e("requestJsonString", "requestJsonString = "+requestJsonString);
		return requestJsonString;
		
	}
	
	/**
	 * This class is not static, so each instance needs an enclosing RegisterRequestFactory. That
	 * is why getRegisterRequestInstance creates the factory first. The requestId is always
	 * "register".
	 */
	final class BasicRegisterRequest extends BasicRequest{
		private static final long serialVersionUID = -4398558758001543520L;
		private static final String requestId = "register";
		
		private BasicRegisterRequest(String requestType) {
			super(requestId,requestType);

		}
        
	}
	
	/**
	 * The dispatcher pairs AUTO_ values only with RegisterType.AUTO and ID_ values only with
	 * RegisterType.NOAUTO.
	 */
	public enum RegisterAccountType {
		AUTO_ELTELIX,
		ID_ELTELIX,
		AUTO_Q3,
		ID_Q3,
		AUTO_CHAT,
		ID_CHAT
	}
	
	public enum  RegisterType {
		AUTO,
		NOAUTO
	}
	
	/**
	 * getFactoryInstance must run first, because registerRequestFactory is null until it does and
	 * the next line would then throw.
	 */
	private static BasicRegisterRequest getRegisterRequestInstance(RegisterType registerType){
		getFactoryInstance();
		return registerRequestFactory.getRequestInstance(registerType);
		
	}
	
	/**
	 * Each call returns a new instance. The null branch cannot be reached for a non-null argument,
	 * since RegisterType has only two constants; a null argument throws before it.
	 */
	private BasicRegisterRequest getRequestInstance(RegisterType registerType){
		
		if(registerType.equals(RegisterType.AUTO)){
			return  new BasicRegisterRequest(requestTypeAuto);
		}else if(registerType.equals(RegisterType.NOAUTO)){
			return  new BasicRegisterRequest(requestTypeNoAuto);
		}else {
			return null;
		}
		
	}

	
	/**
	 * Creates the instance on first use and returns that same instance afterwards.
	 */
	private static RegisterRequestFactory getFactoryInstance( ){
		if(registerRequestFactory==null){
			registerRequestFactory=new RegisterRequestFactory();
		}
		return 	registerRequestFactory;
	}


}
