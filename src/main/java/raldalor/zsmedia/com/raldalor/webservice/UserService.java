/*
 * Sends the app's account, order, favourite and payment requests to the server as asynchronous
 * form POSTs and hands each reply back through a callback. Each public method fills a
 * RequestParams with its inputs and passes it to HttpUtil with a fixed relative "handler?action="
 * path. It also supplies an anonymous HttpResponseHandler whose handleResponse logs the reply,
 * wraps it in a one-element Object array and calls OnRequestComplete. Replies are tagged with the
 * shared LOGIN id, except registration, which uses REGISTER and reduces the reply to its "status"
 * field. The class keeps no state between calls and imposes no call order; callers pass the token
 * on every call that needs one.
 */
package raldalor.zsmedia.com.raldalor.webservice;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import raldalor.zsmedia.com.raldalor.httputils.HttpResponseHandler;
import raldalor.zsmedia.com.raldalor.httputils.HttpUtil;
import raldalor.zsmedia.com.raldalor.httputils.OnRequestCompleteListener;
import raldalor.zsmedia.com.raldalor.httputils.RequestID;

/**
 * Holds only constant paths and ids. Every method returns void as soon as the request is handed to
 * HttpUtil, and results arrive later through the listener rather than as return values.
 */
public class UserService {
    /**
     * Endpoint paths are relative strings with the action in the query. They are passed to
     * HttpUtil unchanged, so the server address is not set here.
     */
    private final String USERLOGIN = "user.ashx?action=login";
    /**
     * A RequestID goes both to the handler's constructor and to OnRequestComplete as its first
     * argument. LOGIN tags the callbacks of every method here except UserRegister, so a listener
     * reused for two of them, for example login and order cancel, receives the same id from both.
     */
    public static final RequestID LOGIN = new RequestID();
    /**
     * Only UserRegister uses REGISTER, for both its handler and its callback.
     */
    public static final RequestID REGISTER = new RequestID();
    private final String USERREGISTER = "user.ashx?action=register";
    private static final String USERTHIRDLOGIN = "user.ashx?action=thirdPartyLogin";
    private static final String OUTLOGIN = "user.ashx?action=signOut";
    /**
     * SUBMITPAY and PAY use the scenic handler. They are the only two paths sent with
     * asyncStringPostV26 rather than asyncStringPost.
     */
    private final String SUBMITPAY = "scenic.ashx?action=newCreateOrder";
    private final String PAY = "scenic.ashx?action=ticket";
    private final String ALTERPASS = "user.ashx?action=updatePassword";
    /**
     * The favourite list and delete share the favorite handler. The order list, detail and cancel
     * paths below share the orders handler.
     */
    private final String COLLECTLIST = "favorite.ashx?action=list";
    private final String DELCOLLECTLIST = "favorite.ashx?action=delete";
    private final String ORDERLIST = "orders.ashx?action=list";
    private final String ORDERDETAIL = "orders.ashx?action=detail";
    private final String ORDERCANCEL = "orders.ashx?action=cancel";
    /**
     * Profile edits go to editUser. Which profile field changes depends on the parameter name that
     * UserInfoAlter puts in the request.
     */
    private static final String USERINFO = "user.ashx?action=editUser";
    /**
     * Login posts username and password. The listener gets the raw reply text, or the timeout or
     * error marker, in objects[0], and the caller does any JSON parsing.
     */
    public void UserLogin(String number, String pass, OnRequestCompleteListener listener) {
        RequestParams params = new RequestParams();
        params.put("username", number);
        params.put("password", pass);
        // The handler gets LOGIN and the listener. handleResponse reaches the listener again
        // through the handler's onRequestCompleteListener member, not through the local parameter.
        HttpUtil.asyncStringPost(USERLOGIN, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                // jsonResult must be non-null, because the equals calls below are made on it and
                // would throw NullPointerException before the listener is reached.
                Log.i("login",jsonResult);
                // One slot is enough because each outcome delivers a single string, and the
                // listener receives the array itself.
                Object[] objects = new Object[1];
                // Together the three branches cover every string: the timeout marker, anything
                // other than the error marker, and the error marker. Each one stores the same
                // text, so callers tell outcomes apart by comparing objects[0] with
                // HttpUtil.TIMEOUT and HttpUtil.ERROR. For example, a reply equal to
                // HttpUtil.ERROR takes the third branch and delivers HttpUtil.ERROR.
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
    //生成订单
    public void SubmitPay(String token,String id,String priceId,String useDate,String quantity,String name, String mobile, OnRequestCompleteListener listener) {
        // Creates an order through the newCreateOrder action from the item id, priceId, use date,
        // quantity, and the buyer's name and mobile. The reply reaches the listener unparsed.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("id", id);
        params.put("priceId",priceId);
        // Some server keys differ from the parameter names: useDate is sent as "useTime" and name
        // as "userName".
        params.put("useTime",useDate);
        // Quantity travels as text, so the caller formats the count, for example "2".
        params.put("quantity",quantity);
        params.put("userName",name);
        params.put("mobile",mobile);
        // Like AliPay, this goes through asyncStringPostV26, but the callback still carries the
        // LOGIN id and logs under the "login" tag.
        HttpUtil.asyncStringPostV26(SUBMITPAY, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("login",jsonResult);
                Object[] objects = new Object[1];
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
    //支付宝
    public void AliPay(String token,String id,String priceId, OnRequestCompleteListener listener) {
        // Only the token, item id and priceId are sent to the ticket action. The reply is passed
        // on as text, so the caller must read any payment data in it.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("id", id);
        params.put("priceId",priceId);
        HttpUtil.asyncStringPostV26(PAY, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("login",jsonResult);
                Object[] objects = new Object[1];
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
    //修改密码
    public void AlterPass(String token,String oldPassword,String newPassword, OnRequestCompleteListener listener) {
        // The old and new passwords are sent together with the token. The server's reply, whether
        // success or failure, comes back as the unparsed string.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("oldPassword", oldPassword);
        params.put("newPassword",newPassword);
        HttpUtil.asyncStringPost(ALTERPASS, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("login",jsonResult);
                Object[] objects = new Object[1];
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
    //修改个人信息
    public void UserInfoAlter(String value,String token,int field, OnRequestCompleteListener listener) {
        RequestParams params = new RequestParams();
        // field chooses which profile value is sent with the token: 1 sends value as "nickName", 2
        // as "sex" and 3 as "address". Any other number matches no case, so params stays empty and
        // the POST is still made, without a token.
        switch (field){
            case 1:
                params.put("nickName",value);
                params.put("token",token);
                break;
            case 2:
                    params.put("sex",value);
                    params.put("token",token);
                break;
            case 3:
                params.put("address",value);
                params.put("token",token);
                break;
        }
        // Logs only the value, at error level under the "Info" tag, whichever field was chosen.
        Log.e("Info",value+"----");

        HttpUtil.asyncStringPost(USERINFO, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("login",jsonResult);
                Object[] objects = new Object[1];
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
    //我的收藏列表
    public void MyCollectList(String token,String page, OnRequestCompleteListener listener) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        // Page size is fixed at ten, and page is the caller's page number as text, so each call
        // asks for one page of ten.
        params.put("pageSize","10");
        params.put("page",page);
        HttpUtil.asyncStringPost(COLLECTLIST, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("login",jsonResult);
                Object[] objects = new Object[1];
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
    //我的收藏列表删除
    public void MyCollectListDel(String token,String id, OnRequestCompleteListener listener) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        // id names the single favourite to delete, one per call.
        params.put("id",id);
        HttpUtil.asyncStringPost(DELCOLLECTLIST, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("login", jsonResult);
                Object[] objects = new Object[1];
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
    //我的订单列表
    public void MyOrderList(String token,String type,String page, OnRequestCompleteListener listener) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        // type is sent as given and no page size is set, so the number of orders per page is left
        // to the server.
        params.put("type",type);
        params.put("page",page);
        HttpUtil.asyncStringPost(ORDERLIST, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("login",jsonResult);
                Object[] objects = new Object[1];
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
    //我的订单详情
    public void MyOrderDetail(String token,String id, OnRequestCompleteListener listener) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        // Detail and cancel send the same token and id pair and differ only in path. Calling the
        // wrong one would still post well-formed parameters.
        params.put("id",id);
        HttpUtil.asyncStringPost(ORDERDETAIL, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("login",jsonResult);
                Object[] objects = new Object[1];
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
    //我的订单取消
    public void MyOrderCancel(String token,String id, OnRequestCompleteListener listener) {
        RequestParams params = new RequestParams();
        // Cancels by order id. The listener learns the outcome only from the reply text.
        params.put("token", token);
        params.put("id",id);
        HttpUtil.asyncStringPost(ORDERCANCEL, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("login",jsonResult);
                Object[] objects = new Object[1];
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
    //登出
    public void UserOutLogin(String phone, String token, OnRequestCompleteListener listener) {
        RequestParams params = new RequestParams();
        // Sign-out sends the phone number under "userName" (capital N), unlike the "username" key
        // that login sends.
        params.put("userName", phone);
        params.put("token", token);
        HttpUtil.asyncStringPost(OUTLOGIN, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("login",jsonResult);
                Object[] objects = new Object[1];
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
    //注册
    public void UserRegister(String phone, String pass, OnRequestCompleteListener listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("password", pass);
        // Registration sends the phone as "mobile", and both its handler and callback use
        // REGISTER.
        HttpUtil.asyncStringPost(USERREGISTER, params, new HttpResponseHandler(REGISTER, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                Log.i("register",jsonResult);
                Object[] objects = new Object[1];
                // The timeout test must come before the parse branch. The timeout marker is not
                // the error marker, so without this check it would be passed to parseObject.
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.REGISTER, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    // Unlike the other methods, this one gives the listener only the reply's
                    // "status" field as a string. For example, {"status":"ok","msg":"x"} delivers
                    // "ok". A reply without "status" delivers null, and text that does not parse
                    // as a JSON object makes parseObject throw.
                    objects[0] = JSONObject.parseObject(jsonResult).getString("status");
                    onRequestCompleteListener.OnRequestComplete(UserService.REGISTER, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.REGISTER, objects);
                }
            }
        });
    }
    //第三方登录
    public void UserThirdRegister(String uId, String nickName,String Icon, OnRequestCompleteListener listener) {
        // Third-party sign-in sends the provider's uid, nickname and icon to the thirdPartyLogin
        // action and tags its reply with LOGIN.
        RequestParams params = new RequestParams();
        params.put("uid", uId);
        params.put("nickName", nickName);
        params.put("icon", Icon);
        HttpUtil.asyncStringPost(USERTHIRDLOGIN, params, new HttpResponseHandler(LOGIN, listener) {
            @Override
            public void handleResponse(String jsonResult) {
                // Logs the reply twice, under both "register" and "login", so it appears when
                // filtering by either tag.
                Log.i("register",jsonResult);
                Log.i("login",jsonResult);
                Object[] objects = new Object[1];
                // As in login, every branch hands the listener the reply string unchanged, so the
                // caller parses the returned account data.
                if (jsonResult.equals(HttpUtil.TIMEOUT)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (!jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = jsonResult;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                } else if (jsonResult.equals(HttpUtil.ERROR)) {
                    objects[0] = HttpUtil.ERROR;
                    onRequestCompleteListener.OnRequestComplete(UserService.LOGIN, objects);
                }
            }
        });
    }
}
