/*
 * Builds and sends the app's signed JSON POST requests to one index.php backend, with one static
 * method per route and shared helpers for headers and MD5. Each route method turns its arguments
 * into a JSON string with Jackson and passes that exact string to
 * DigitalLibraryAPIUtils.calculateClientToken, along with POST and the path below the host. It
 * then wraps the result in an Authorization header, adds the common headers, sets the same string
 * as the body, and hands the request and the caller's callback to xUtils. Every route except login
 * also reads the user id and token saved under "shareprofit" in SharedPreferences. An exception
 * raised while the request is being built is printed and swallowed, and this class then never
 * invokes the callback.
 */
package com.ixvatix.shareprofit.https;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.domain.MyCard;
import com.ixvatix.shareprofit.util.AuthorizationHeader;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds no state of its own. The only data the methods share are the fixed base URL, the client id
 * string and the preference file read for the Authorization header.
 */
public class RequestHelper {
	/**
	 * Adds the JSON content type and the fixed API-Version header. Each route calls it after
	 * adding Authorization. These headers are not passed to calculateClientToken, which only
	 * receives method, path, body and client id, so their order relative to the other steps makes
	 * no difference to the signature.
	 */
	public static void GenerateHeader(RequestParams params) {
		params.addHeader("Content-Type", "application/json");
		params.addHeader("API-Version","2.3");
	}
	
	/**
	 * Builds the object whose toString becomes the Authorization header value. The client id and
	 * the precomputed client signature are always set. The activity is only dereferenced when
	 * bNeedUserCheck is true, so login, which passes false, sends no user fields at all.
	 */
	private static AuthorizationHeader generateAuthorizationHeader(Activity activity, String clientSignature, boolean bNeedUserCheck) {
		AuthorizationHeader header = new AuthorizationHeader();
	
		// The same literal is passed as the last argument to calculateClientToken in every route.
		// If this value and that argument are changed, they must stay equal, or the header and the
		// signature will name different clients.
		header.setClientId("YOUR_CLIENT_ID");
		header.setClientSignature(clientSignature);
		
		if(bNeedUserCheck) {
			// Reads the private "shareprofit" preference file on each call, so a newly saved id or
			// token is used by the very next request without any caching here.
			SharedPreferences sp = activity.getSharedPreferences("shareprofit", Context.MODE_PRIVATE);
			// When nothing has been saved, the defaults 0 and "" are used rather than failing, so
			// the request still goes out, carrying user id 0 and an empty user signature.
			int userId = sp.getInt("user_id", 0);
			String userToken = sp.getString("user_token", "");
			
			// The stored token goes into the header unchanged as the user signature; it is not
			// hashed or combined with the client signature here.
			header.setUserSignature(userToken);
			header.setUserId(userId);
		}
		return header;
	}
	
	/**
	 * Returns the MD5 digest of the string's UTF-8 bytes as lowercase hex, two characters per
	 * byte, so the result is always 32 characters. A null argument fails with NullPointerException
	 * at getBytes. Both checked exceptions are rethrown unchecked, because the Java platform is
	 * required to provide MD5 and UTF-8.
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		// The capacity is preset to two hex digits per digest byte, which is 32 for MD5.
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking with 0xFF reads the signed byte as 0 to 255; without it, byte -1 would widen
			// to the int -1 and print as ffffffff. Values below 0x10 get a leading zero so that
			// every byte takes two digits: 0x0A becomes "0a" and 0xFF becomes "ff".
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
	
	/**
	 * Posts the username and the MD5 hex of the password to the login route. It is the only route
	 * that passes false for the user check, so its Authorization header carries just the client id
	 * and client signature. The server's reply reaches handler.
	 */
	public static void login(Activity activity, String username, String password,
			Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/login/checklogin";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("username", username);
			// Only the 32-character hash is placed in the body. The password parameter itself is
			// not serialized, so an empty password still sends the MD5 of the empty string.
			map.put("password", md5(password));

			ObjectMapper om = new ObjectMapper();
			// The map is serialized once and the same string is both signed and set as the body.
			// Building a second string for either step would let the signature and the body
			// disagree.
			String str = om.writeValueAsString(map);

			requestParams.setBodyContent(str);
			
			// The signed path is "/index.php" plus the route, which is the URL without its scheme
			// and host. Both strings come from szURL, so a route change made there updates the URL
			// and the signature together.
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			// The Authorization header is added before GenerateHeader. Since neither header feeds
			// the signature, swapping these two calls would not change the request.
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, false).toString());
			
			GenerateHeader(requestParams);

			// xUtils takes over the request here and reports the outcome to handler. This method
			// returns without waiting for the response.
			x.http().post(requestParams, handler);
			
			// Sys receives the full URL, the body and a method name chosen by position from the
			// current thread's stack trace. It runs only after the post has been handed off.
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bodyless authenticated post to the mymoney route. It never calls setBodyContent, and it
	 * passes null as the body argument to Sys.
	 */
	public static void earnings(Activity activity, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/mymoney";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			// The signature input uses the empty string as the body, which matches a request on
			// which no body content is ever set.
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, "", "YOUR_CLIENT_ID");
			
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, null, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same bodyless shape as earnings, posted to the updateapk route with the stored user id and
	 * token in the header.
	 */
	public static void upgrade(Activity activity, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/updateapk";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, "", "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, null, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bodyless authenticated post to the myinfo route. The reply is handed to handler as an
	 * unparsed String; turning it into a card object is left to the caller.
	 */
	public static void myCard(Activity activity, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/myinfo";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, "", "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, null, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built exactly like earnings, differing only in its route, getAddress.
	 */
	public static void MoGouInfo(Activity activity, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/getAddress";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, "", "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, null, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bodyless authenticated post whose route is under other/ rather than user/; the signing steps
	 * are the same.
	 */
	public static void mojingInfo(Activity activity, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/other/mirinfo";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, "", "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, null, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the old, new and confirmation passwords as given. Unlike login, none of them is hashed
	 * before serialization, and this method does not check that the new and confirmation values
	 * match.
	 */
	public static void changePassword(Activity activity, String oldPassword,
			String newPassword, String confirmPassword,
			Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/resetpwd";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("oldpwd", oldPassword);
			map.put("newpwd", newPassword);
			map.put("confirmpwd", confirmPassword);

			ObjectMapper om = new ObjectMapper();
			// This single string is used both for the signature below and for the body set after
			// GenerateHeader, so the two always agree.
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);
			
			// Setting the body after the headers gives the same request as login's order, where
			// the body is set first. Only the fact that str is the signed string matters.
			requestParams.setBodyContent(str);
			
			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a username and two password fields, pwd and pwd2, to a route under /Home/APIAuth
	 * instead of /api. The path is still signed with the /index.php prefix, and the header still
	 * carries the stored user id and token.
	 */
	public static void resetPwd3(Activity activity, String username, String pwd, String pwd2,
			Callback.CommonCallback<String> handler){
		try {
		   String szURL = "/Home/APIAuth/resetPwd3";
		   String szRequestURL = "https://api.example/index.php" + szURL;
		   RequestParams requestParams = new RequestParams(szRequestURL);

		   HashMap<String,Object> map = new HashMap<String, Object>();	   
		   map.put("username", username);
		   map.put("pwd", pwd);
		   map.put("pwd2", pwd2);
		   ObjectMapper om = new ObjectMapper();
		   // The passwords are serialized as plain strings; no md5 call is applied here, unlike
		   // login.
		   String szutf8 = om.writeValueAsString(map);
		   
		   String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, szutf8, "YOUR_CLIENT_ID");
				
		   requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
		   
		   requestParams.setBodyContent(szutf8);
		   GenerateHeader(requestParams);
		   
		   x.http().post(requestParams,handler);
		   
		   Sys(activity, szRequestURL, szutf8, Thread.currentThread().getStackTrace()[2].getMethodName());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Paged order list for a given user. The offset and page size go out as first_row and
	 * list_rows; for example, offset 20 with page size 10 yields a body containing "first_row":20
	 * and "list_rows":10.
	 */
	public static void orderList(Activity activity, String user_id, int offset, int pageconut,
			Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/order/orderlist";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);
			// This user_id is the String passed in and is serialized as a JSON string. It is
			// independent of the int user id read from preferences for the header.
			map.put("user_id", user_id);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);


			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same paging keys as orderList, plus username and regtime filters. A null filter is still put
	 * in the map, and Jackson's default settings write it as JSON null rather than leaving the key
	 * out.
	 */
	public static void userList(Activity activity, String username, String regtime, int offset, int pageconut,
			Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/order/userlist";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);
			map.put("username", username);
			map.put("regtime", regtime);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);


			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Paging-only body posted to order/index. The only user information in this request is the
	 * user id and token in the Authorization header.
	 */
	public static void orderCustomerList(Activity activity, int offset, int pageconut,
			Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/order/index";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);


			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paging-only request to the memlist route. Its body layout matches memberAddMonth,
	 * newOrderList and the other paged calls, so a change to the paging keys must be repeated in
	 * each method.
	 */
	public static void memberSum(Activity activity, int offset, int pageconut,
			Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/memlist";// 新的增值会员总数
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);


			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same first_row and list_rows body as memberSum, posted to the addmemlist route.
	 */
	public static void memberAddMonth(Activity activity, int offset, int pageconut,
			Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/addmemlist";// 新增贵宾月数
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);

			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one int year, serialized as a JSON number such as {"year":2020}. No range check
	 * happens here, so any int, zero or negative included, reaches the server.
	 */
	public static void memberChart(Activity activity, int year, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/memtrend";// 直客会员走势
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("year", year);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The type is always sent. Person, tel and code are added only when a card is given, so a null
	 * card yields a body with just type.
	 */
	public static void share(Activity activity, int type, MyCard mycCard, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/getShareAddress";// 获取分享地址
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", type);
			if (mycCard != null) {
				// If the card's getInfo() returns null, this line throws before anything is
				// posted. The catch below prints the exception, and handler is not called.
				map.put("person", mycCard.getInfo().getPerson());
				map.put("tel", mycCard.getInfo().getTel());
				map.put("code", mycCard.getCode());
			}

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same year-only body as memberChart, posted to the orderTrend route.
	 */
	public static void orderChart(Activity activity, int year, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/orderTrend";// 订单走势
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("year", year);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);

			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the single connumber string to the confirm route. The method returns once the post is
	 * handed off, so whether the confirmation succeeded is known only from handler.
	 */
	public static void confrimGetPayMoeny(Activity activity, String connumber, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/confirm";// 确认获利
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("connumber", connumber);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	// 股东已结算数据
    public static void doneJieSuan(Activity activity, int offset, int pageconut, Callback.CommonCallback<String> handler){
    	// Paging-only request built with the same steps, in the same order, as
    	// currentPeroidJieSuan and yuQiJieSuan; only the route differs.
    	try {
    		String szURL= "/api/user/jiesuanList";//股东已结算
    		String szRequestURL = "https://api.example/index.php"  + szURL;
    		RequestParams requestParams = new RequestParams(szRequestURL);

    		HashMap<String,Object> map = new HashMap<String, Object>();	    
    		map.put("first_row", offset);
    		map.put("list_rows", pageconut);
    	
    		
    		ObjectMapper om = new ObjectMapper();
    		String str = om.writeValueAsString(map);    		

			
    		String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
    		requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
    		
    		GenerateHeader(requestParams);
    		requestParams.setBodyContent(str);
    		x.http().post(requestParams,handler);
    		
    		Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    // 现有周期结算数据
    public static void currentPeroidJieSuan(Activity activity, int offset, int pageconut,
			Callback.CommonCallback<String> handler) {
		// Paged list posted to the curJiesuanList route with the standard first_row and list_rows
		// body.
		try {
			String szURL = "/api/user/curJiesuanList";// 现有周期结算
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);


			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bodyless authenticated post under the jiesuan/ route group. Unlike the paged settlement
	 * lists, it sends no paging fields.
	 */
	public static void getJieSuanData(Activity activity, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/jiesuan/curJiesuan";// 表头结算
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);
			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, "", "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);
			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, null, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bodyless authenticated post to subCurJiesuan. Apart from the header's user fields, nothing
	 * in the request identifies what is being settled, and two calls send two identical requests.
	 */
	public static void jieSuan(Activity activity, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/jiesuan/subCurJiesuan";// 结算
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);
			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, "", "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);
			x.http().post(requestParams, handler);

			Sys(activity, szRequestURL, null, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//逾期未结算数据
	public static void yuQiJieSuan(Activity activity, int offset, int pageconut,
			Callback.CommonCallback<String> handler) {
		// Paged list posted to the roundjiesuanlist route with the usual first_row and list_rows
		// body.
		try {
			String szURL = "/api/user/roundjiesuanlist";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);

			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a memberid key, filled from memid, to the paging fields. The parameter name and the
	 * JSON key differ, so renaming memid must not rename the key.
	 */
	public static void memberOrderDeatilList(Activity activity, String memid, int offset, int pageconut,
			Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/memjmOrdList";// 新增会员点进去的订单列表
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("memberid", memid);
			map.put("first_row", offset);
			map.put("list_rows", pageconut);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);

			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paging-only body posted to the addorderlist route, built like memberSum.
	 */
	public static void newOrderList(Activity activity, int offset, int pageconut, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/addorderlist";// 新增会员直客订单
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same four-field body as userList (paging, username, regtime), but posted to user/myusers
	 * instead of order/userlist.
	 */
	public static void customerList(Activity activity, String username, String regtime, int offset, int pageconut,
			Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/myusers";// 用户列表
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);
			map.put("username", username);
			map.put("regtime", regtime);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());


			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Bodyless request to Counts/index. The capital C is part of the signed path, and case stays
	 * consistent because the URL and the signature both derive from szURL.
	 */
	public static void statistics(Activity activity, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/Counts/index";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, "", "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			GenerateHeader(requestParams);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, null, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paged request to Counts/sales with the standard two paging keys.
	 */
	public static void saleStatistics(Activity activity, int offset, int pageconut,
			Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/Counts/sales";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Paged request to Counts/orderofMonth with the same body layout as saleStatistics.
     */
    public static void orderCountStatistics(Activity activity, int offset, int pageconut,
			Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/Counts/orderofMonth";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);


			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 分润预测统计
	public static void sharePrefictStatistics(Activity activity, int offset, int pageconut, String beginData, String endTime,
			Callback.CommonCallback<String> handler) {
		// Adds starttime and endtime, taken from beginData and endTime as plain strings. No date
		// parsing or order check happens here, so the caller's format is sent unchanged, and a
		// start after the end is not rejected.
		try {
			String szURL = "/api/Counts/rebate";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);
			map.put("starttime", beginData);
			map.put("endtime", endTime);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);


			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());
			
			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts mobile under the key baktel and bloneid under user_id. This body user_id is sent
	 * alongside, and independently of, the stored user id in the header.
	 */
	public static void userRemark(Activity activity, String bakname, String mobile, String bloneid, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/addmemo";// 备注
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("bakname", bakname);
			map.put("baktel", mobile);
			map.put("user_id", bloneid);

			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			// The signature covers the three serialized fields, so any change to the key names has
			// to happen before this line, in the map.
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);

			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a single suggest field. An empty or very long feedback string is sent as is, since
	 * this method checks neither its emptiness nor its length.
	 */
	public static void sendFeedback(Activity activity, String feedback, Callback.CommonCallback<String> handler) {
		try {
			String szURL = "/api/user/suggest";// 意见反馈
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("suggest", feedback);
			
			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);

			
			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);
			requestParams.setBodyContent(str);
			
			x.http().post(requestParams, handler);
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//获取办公室通知数据
	public static void officeNotice(Activity activity, int offset, int pageconut, Callback.CommonCallback<String> handler) {
		// Paged request to the getNotcieMsg route. The body and the order of steps match the other
		// paged lists, so the same offset and page-size example applies.
		try {
			String szURL = "/api/user/getNotcieMsg";
			String szRequestURL = "https://api.example/index.php" + szURL;
			RequestParams requestParams = new RequestParams(szRequestURL);

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("first_row", offset);
			map.put("list_rows", pageconut);
			
			ObjectMapper om = new ObjectMapper();
			String str = om.writeValueAsString(map);


			String clientSignature = DigitalLibraryAPIUtils.calculateClientToken("POST", "/index.php" + szURL, null, str, "YOUR_CLIENT_ID");
					
			requestParams.addHeader("Authorization", generateAuthorizationHeader(activity, clientSignature, true).toString());

			GenerateHeader(requestParams);
			
			requestParams.setBodyContent(str);
			
			x.http().post(requestParams, handler);	
			
			Sys(activity, szRequestURL, str, Thread.currentThread().getStackTrace()[2].getMethodName());
		}catch (Exception e) {
		 	e.printStackTrace();
		}
	}
	
    public static void Sys(Activity activity, String szRequestURL, String szutf8, String methodName) {
	}
}
