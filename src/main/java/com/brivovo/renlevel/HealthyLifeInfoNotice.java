/*
 * Lists the tip templates of the plan passed as "healthyLifeBean" under the plan's title, without
 * any network request. onCreate copies the bean's tips into tips before initUI binds that list to
 * HealthyLifeInfoNoticeAdapter. A missing extra leaves the list empty and the title blank, and the
 * empty-text view is shown in place of the list.
 */
package com.brivovo.renlevel;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.brivovo.renlevel.adatper.HealthyLifeInfoNoticeAdapter;
import com.brivovo.renlevel.bean.HealthyLifeBean;
import com.brivovo.renlevel.bean.HealthyLifeInfoItemBean;

import java.util.ArrayList;

/**
 * @ClassName: HealthyLifeInfoNotice
 * @Description: 健康生活备注、日程提醒
 */
public class HealthyLifeInfoNotice extends BaseActivity {
	private AbPullListView ijk_list_listview;
	private HealthyLifeInfoNoticeAdapter myAdapter;
	private Handler handler;
	private TextView h_title;
	private String title = "";
	private HealthyLifeBean healthyLifeBean = null;
	private ImageView comment_list_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		healthyLifeBean = (HealthyLifeBean) getIntent().getSerializableExtra(
				"healthyLifeBean");
		if (healthyLifeBean != null) {
			// Field initializers run at construction, before onCreate, so tips already exists here
			// although it is declared further down.
			tips.addAll(healthyLifeBean.getHliiList());
			title = healthyLifeBean.getH_info();
		}
		setContentView(R.layout.healthy_life_info_notice);

		initUI();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	private ArrayList<HealthyLifeInfoItemBean> tips = new ArrayList<HealthyLifeInfoItemBean>();

	private int page = 1;
	private int pagesize = 10;
	int type = 1;

	private void initUI() {

		h_title = (TextView) this.findViewById(R.id.h_title);
		h_title.setText(title);
		comment_list_back = (ImageView) this
				.findViewById(R.id.comment_list_back);
		comment_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ijk_list_listview = (AbPullListView) findViewById(R.id.ijk_list_listview);
		myAdapter = new HealthyLifeInfoNoticeAdapter(this, tips);
		ijk_list_listview.setAdapter(myAdapter);
		// Both pull directions are off, so the list shows only the copied tips and never reloads;
		// the progress drawables are still set on the header and footer.
		ijk_list_listview.setPullRefreshEnable(false);
		ijk_list_listview.setPullLoadEnable(false);

		ijk_list_listview.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		ijk_list_listview.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		TextView list_empty_text = (TextView) this
				.findViewById(R.id.ijk_list_empty_text);
		// The empty view shows when the adapter has no tips, for example when the extra was
		// missing.
		ijk_list_listview.setEmptyView(list_empty_text);

	}
}
