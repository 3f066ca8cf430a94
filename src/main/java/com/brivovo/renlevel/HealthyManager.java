/*
 * Menu screen with three rows that open the health education list, the health record and personal
 * info. Each row checks CacheUtil.userid and opens LoginActivity instead when it is not positive,
 * so no target screen is opened without a user id. The back image goes through the same path as
 * the system back key.
 */
package com.brivovo.renlevel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivovo.renlevel.http.CacheUtil;

/**
 * 健康管理入口页面
 */
public class HealthyManager extends BaseActivity {
    private ImageView regiest_back;
    private RelativeLayout jkjy;
    private RelativeLayout grzl;
    private RelativeLayout jkda;
    /**
     * Shared by every click listener; it only holds the last intent built.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.healthy_manager);
        initUI();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initUI() {

        //健康教育
        jkjy = (RelativeLayout) findViewById(R.id.jkjy);
        jkjy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of 0 or less counts as not logged in.
                if (CacheUtil.userid > 0) {
                    //跳转健康教育
                    intent = new Intent(HealthyManager.this, HealthyLifeList.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(HealthyManager.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //健康档案
        jkda = (RelativeLayout) findViewById(R.id.jkda);
        jkda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CacheUtil.userid > 0) {
                    //跳转 我的健康档案
                    intent = new Intent(HealthyManager.this, MyHealthyDoc.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(HealthyManager.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //个人资料
        grzl = (RelativeLayout) findViewById(R.id.grzl);
        grzl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CacheUtil.userid > 0) {
                    //跳转个人中心
                    intent = new Intent(HealthyManager.this, UserInfoBase3.class);
                    // The extra is a String, so the receiving screen has to read it with
                    // getStringExtra.
                    intent.putExtra("comingType", "1");
                    startActivity(intent);
                } else {
                    intent = new Intent(HealthyManager.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        regiest_back = (ImageView) findViewById(R.id.regiest_back);
        regiest_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the back image through onBackPressed so both ways of leaving share one
                // path.
                onBackPressed();
            }
        });

    }
}
