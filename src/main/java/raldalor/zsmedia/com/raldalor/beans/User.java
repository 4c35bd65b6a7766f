package raldalor.zsmedia.com.raldalor.beans;

/**
 * Logged-in user, parsed from the "info" object of the login reply.
 */
public class User {
    private String user_name;
    private String nick_name;
    private String avatar;//头像地址
    private String point;//积分
    private String amount;//余额
    private String address;

    public String getUser_name() {
        return user_name;
    }
    public String getNick_name() {
        return nick_name;
    }
    public String getAvatar() {
        return avatar;
    }
    public String getPoint() {
        return point;
    }
    public String getAmount() {
        return amount;
    }
    public String getAddress() {
        return address;
    }
}
