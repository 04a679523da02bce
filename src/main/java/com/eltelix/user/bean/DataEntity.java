/*
 * Pairs a payload string with a tag saying whether it is data or a command; both come from the
 * constructor and can be replaced later through the setters.
 */
package com.eltelix.user.bean;

public class DataEntity extends BasicEntity{
	        
	private static final long serialVersionUID = -493040699869026665L;
	/**
	 * Package-private, so classes in this package can read and write it without going through the
	 * accessors.
	 */
	MsgDataType type;  
	String data;

    public enum MsgDataType{
    	
    	MSG_DATA_TYPE("data"),
    	MSG_COMMAND_TYPE("command");
    	
    	private MsgDataType(String type){
    		
    	}
    	
    }
    

    /**
     * Neither argument is checked, so null is stored as given.
     */
    public DataEntity(MsgDataType type, String data) {
		super();
		this.type = type;
		this.data = data;
	}

	public MsgDataType getType() {
		return type;
	}

	public void setType(MsgDataType type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}


	
	
	
}
