/*
 * Data holder for one address-book entry. It carries the friend's identity (id, jid, name,
 * picture, room and door numbers), account details, role, invite code and bookkeeping fields.
 * Three static helpers return column-name strings for room, door number and jid, so callers can
 * refer to those columns without spelling them out.
 */
package com.eltelix.db.entity;

import com.eltelix.user.bean.BasicEntity;

/**
 * 通讯录实体类
 */
public class FriendEntity extends BasicEntity{

	/**
	 * Fixed serial version so serialized instances stay compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = -1026648412427018433L;
	
	/**
	 * Local row id. friendEltelixId and accountEltelixId are separate long values.
	 */
	private int id;
	/**
	 * Group the entry belongs to, as an int.
	 */
	private int groupId;//分组
	private long roomMenDongSn;//房间门洞号
	private String roomNum;//房间号
	private long friendEltelixId;//友友的id
	private String friendJid;//友友的jid
	private String friendName;//昵称
	/**
	 * The account* fields are stored next to the friend* fields in the same object. No member here
	 * derives one set from the other.
	 */
	private String accountName;
	private String localNotes;//好友本地备注
	private String friendPicName;//图片名
	private String accountJid;
	private long accountEltelixId;
	private String accountIdPicUrl;
	private String accountIdPicbackUrl;
	private long openAccountTime;//开户时间
	/**
	 * Phone number kept as a long rather than text.
	 */
	private long phoneNum;//手机号码
	private int roleInId;//身份ID
	private String roleInCnName;//中文身份名
	private String inviteCode;//邀请码
	
	/**
	 * Held as an int, unlike the long friendEltelixId and accountEltelixId.
	 */
	private int psTeamEltelixId;//家户ID
	/**
	 * version and createTime are stored as given; nothing in this class checks or updates them.
	 */
	private int version;
	private long createTime;
	/**
	 * Plain int flag with no checking here. Its meaning is up to the callers that set it.
	 */
	private int deleteId;//判断是否删除了好友
	
	public String getInviteCode() {
		return inviteCode;
	}
	
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	
	public String getLocalNotes() {
		return localNotes;
	}
	
	public void setLocalNotes(String localNotes) {
		this.localNotes = localNotes;
	}
	
	public int getRoleInId() {
		return roleInId;
	}
	
	public void setRoleInId(int roleInId) {
		this.roleInId = roleInId;
	}
	
	public String getRoleInCnName() {
		return roleInCnName;
	}
	
	public void setRoleInCnName(String roleInCnName) {
		this.roleInCnName = roleInCnName;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	public long getFriendEltelixId() {
		return friendEltelixId;
	}
	public void setFriendEltelixId(long friendEltelixId) {
		this.friendEltelixId = friendEltelixId;
	}
	
	public String getRoomNum() {
		return roomNum;
	}
	
	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}
	
	public long getRoomMenDongSn() {
		return roomMenDongSn;
	}
	
	public void setRoomMenDongSn(long roomMenDongSn) {
		this.roomMenDongSn = roomMenDongSn;
	}
	public String getFriendJid() {
		return friendJid;
	}
	public void setFriendJid(String friendJid) {
		this.friendJid = friendJid;
	}
	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	
	/**
	 * @return the deleteId
	 */
	public int getDeleteId() {
		return deleteId;
	}
	
	/**
	 * @param deleteId the deleteId to set
	 */
	public void setDeleteId(int deleteId) {
		this.deleteId = deleteId;
	}
	
	
	public String getAccountIdPicUrl() {
		return accountIdPicUrl;
	}
	public void setAccountIdPicUrl(String accountIdPicUrl) {
		this.accountIdPicUrl = accountIdPicUrl;
	}
	
	public String getAccountIdPicbackUrl() {
		return accountIdPicbackUrl;
	}
	
	public void setAccountIdPicbackUrl(String accountIdPicbackUrl) {
		this.accountIdPicbackUrl = accountIdPicbackUrl;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public long getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(long phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	
	public long getOpenAccountTime() {
		return openAccountTime;
	}
	public void setOpenAccountTime(long openAccountTime) {
		this.openAccountTime = openAccountTime;
	}
	
	public int getPsTeamEltelixId() {
		return psTeamEltelixId;
	}
	public void setPsTeamEltelixId(int psTeamEltelixId) {
		this.psTeamEltelixId = psTeamEltelixId;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	
	public long getAccountEltelixId() {
		return accountEltelixId;
	}
	public void setAccountEltelixId(long accountEltelixId) {
		this.accountEltelixId = accountEltelixId;
	}
	public String getAccountJid() {
		return accountJid;
	}
	public void setAccountJid(String accountJid) {
		this.accountJid = accountJid;
	}

	
	
	public String getFriendPicName() {
		return friendPicName;
	}
	
	public void setFriendPicName(String friendPicName) {
		this.friendPicName = friendPicName;
	}
	
	/**
	 * Returns the literal column name "roomNum", which matches the field roomNum.
	 */
	public static String getRowName_room(){
		return "roomNum";
	}
	/**
	 * Returns the literal column name "roomMenDongSn".
	 */
	public static String getRowName_roomMenDongSn(){
		return "roomMenDongSn";
	}
	/**
	 * Returns the literal column name "friendJid".
	 */
	public static String getRowName_friendJid(){
		return "friendJid";
	}
	
}
