/*
 * Fetches one info record for a machine and shows its responsible person, phone number, address,
 * unique number and tag number in selectable text views. onCreate binds the views first, then
 * requests the record. The success callback maps the "result" node into MoJingInfo and copies each
 * non-empty field into its label. A non-zero code shows the server's message as a toast; a network
 * error produces no feedback.
 */
package com.ixvatix.shareprofit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.R;
import com.ixvatix.shareprofit.domain.MoJingInfo;
import com.ixvatix.shareprofit.https.RequestHelper;
import com.ixvatix.shareprofit.util.CommUtils;
import com.ixvatix.shareprofit.view.ProgressLayoutView;

import org.xutils.common.Callback;

public class MoJingInfoActivity extends BaseActivity {
	
	private ProgressLayoutView mProgressLayoutView = null;
	
	private TextView tvResponse;
	private TextView tvMobile;
	private TextView tvMachineAddress;
	private TextView tvMachineNum;
	private TextView tvMachinHangNum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mojing_info);
		// initView must come first: setMoJingInfo writes into the text views bound there.
		initView();
		getMoJingInfo();
	}
	
	private void getMoJingInfo(){
        RequestHelper.mojingInfo(MoJingInfoActivity.this,   
                new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {

                                try{

                                    ObjectMapper om = new ObjectMapper();
                                    JsonNode jn = om.readTree(result);

                                    // Code 0 marks success; any other value carries a "message"
                                    // field instead of data.
                                    int retCode	= jn.findValue("code").asInt();
                                    if(retCode == 0){

                                    	// The "result" object is re-serialized and bound to
                                    	// MoJingInfo, so its field names must match that class's
                                    	// properties.
                                    	JsonNode itemsJn = jn.findValue("result");
                                        MoJingInfo moJingInfo = om.readValue(itemsJn.toString(), MoJingInfo.class);
                                        setMoJingInfo(moJingInfo);
                                        
                                    }else{
                                        String message = jn.findValue("message").asText();
                                        CommUtils.makeToast(mContext, message);
                                    }

                                }catch (Exception e){
                                    // A malformed response is only logged, so the labels keep
                                    // their layout text.
                                    e.printStackTrace();
                                }
                            }

                            // Network failures are ignored here, and the screen keeps its default
                            // text.
                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                            	               	
                            }
                        }
                );
    }
	/**
	 * Each field is written only when it is non-empty. A missing value leaves that label as it was
	 * in the layout instead of showing a bare prefix such as "机器负责人: ".
	 */
	private void setMoJingInfo(MoJingInfo moJingInfo){
		if(!TextUtils.isEmpty(moJingInfo.getPerson())){
			tvResponse.setText("机器负责人: "+moJingInfo.getPerson());	
		}
		if(!TextUtils.isEmpty(moJingInfo.getTel())){
			tvMobile.setText("负责人电话: "+moJingInfo.getTel());
		}
		if(!TextUtils.isEmpty(moJingInfo.getMir_address())){
			tvMachineAddress.setText("机器地址: "+moJingInfo.getMir_address());
		}
		if(!TextUtils.isEmpty(moJingInfo.getMir_number())){
			tvMachineNum.setText("机器唯一编号: "+moJingInfo.getMir_number());
		}
		if(!TextUtils.isEmpty(moJingInfo.getMir_tag_number())){
			tvMachinHangNum.setText("机器吊牌编号: "+moJingInfo.getMir_tag_number());
		}
	}
	private void initView(){
		
		mProgressLayoutView = (ProgressLayoutView)findViewById(R.id.progress_layout);
		ImageView backView = (ImageView) findViewById(R.id.photoBack);
		tvResponse = (TextView) findViewById(R.id.response);
		tvMobile = (TextView) findViewById(R.id.mobile);
		tvMachineAddress = (TextView) findViewById(R.id.machine_address);
		tvMachineNum = (TextView) findViewById(R.id.machine_num);
		tvMachinHangNum = (TextView) findViewById(R.id.machine_hang_num);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoJingInfoActivity.this.onBackPressed();
			}
		});
		
		// Selectable text lets the user copy the phone number, address and machine numbers.
		tvResponse.setTextIsSelectable(true);
		tvMobile.setTextIsSelectable(true);
		tvMachineAddress.setTextIsSelectable(true);
		tvMachineNum.setTextIsSelectable(true);
		tvMachinHangNum.setTextIsSelectable(true);
	}
}
