/*
 * Shows a paged, pull-to-refresh list of deal entries, with a category menu, sort options, three
 * list modes and buttons that download and open package files. Online, load() registers a request
 * built from the fields c, order, type and pageSize, and parses each JSON response into an
 * optional ad row, per-category counts and GroupsEntity rows. Offline, it parses cached JSON from
 * CacheNew instead. Click handlers change the shared query fields, reset objectList and call
 * load() again, so they must set the fields before that call. The row factory turns parsed entries
 * into DailyItem or DailyItemSmall views depending on listStyle.
 */
package com.sysanix.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.hers.android.constant.entity.PullHeadViewId;
import cn.hers.android.constant.listener.OnCreateViewListener;
import cn.hers.android.constant.listener.OnDataHandlerListener;
import cn.hers.android.constant.utils.HersAgent;
import cn.hers.android.constant.utils.UnitUtil;
import cn.hers.android.constant.view.ListDataRefreshView2;

import com.sysanix.android.entity.AdEntity;
import com.sysanix.android.entity.GroupsEntity;
import com.sysanix.android.util.CacheNew;
import com.sysanix.android.util.Constant;
import com.sysanix.android.view.AdImage;
import com.sysanix.android.view.DailyItem;
import com.sysanix.android.view.DailyItemSmall;
import com.sysanix.android.view.Loading;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Daily extends BaseActivity {
	private RelativeLayout app_first_notice;
    /**
     * Sent as "pagesize" and compared in load() against the number of groups returned: a page with
     * fewer than 20 groups marks the end of paging.
     */
    private int pageSize = 20;
    private ListDataRefreshView2 list;
    private LinearLayout selectButton;
    private LinearLayout selectBg;
    private TextView today;
    private TextView forecast;
    private TextView history;
    private TextView selectButtonText;
    private LinearLayout daily_caterory_layout;
    private LinearLayout daily_sort_layout;
    private TextView daily_caterory_text;
    private TextView daily_sort_text;
    private LinearLayout daily_caterory_bg;
    private LinearLayout daily_sort_bg;
    private LinearLayout daily_default;
    private LinearLayout daily_new;
    private LinearLayout daily_hot;
    private LinearLayout daily_price_up;
    private LinearLayout daily_price_down;
    private LinearLayout daily_cateroty_view;
    private LinearLayout daily_top;
    
    
    private ExpandableListView expandableListView;
    private MyExpandableListViewAdapter myAdapter;
    /**
     * The five category arrays are parallel and indexed by group position, so groups, childGroups,
     * drawables, group_c and child_c must keep the same length and order. The labels here are also
     * the keys looked up in category_numbers to show counts.
     */
    final private String[] groups = {"全部分类", "今日新单", "服装", "鞋子", "包包", "内衣", "家居&其它"};
    /**
     * An empty inner array marks a group with no children, which loads directly when tapped.
     * Otherwise child 0 stands for the whole group and reuses the group's code and label.
     */
    final private String[][] childGroups = {
    		new String[]{}, 
    		new String[]{}, 
    		new String[]{"全部", "上衣", "裤子", "裙子", "套装"}, 
            new String[]{}, 
    		new String[]{}, 
    		new String[]{},
    		new String[]{"全部", "配饰", "数码配件", "日用百货", "彩妆护肤", "其他"}
    		};
    
    final private int[] drawables = {R.drawable.category_all, R.drawable.category_new, R.drawable.clothe, R.drawable.shoes, R.drawable.bag, 
    		R.drawable.underwear, R.drawable.home_other};
    /**
     * Request codes sent as the "c" parameter, matched by index to the labels above. For example,
     * group 2 sends "fuzhuang" and its child 1 sends "shangyi".
     */
    final private String[] group_c = {"all", "today", "fuzhuang", "xiezi", "baobao", "neiyi", "jiajuyuqita"};
    final private String[][] child_c = {
    		new String[]{}, 
    		new String[]{}, 
    		new String[]{"fuzhuang", "shangyi", "kuzi", "qunzi", "taozhuang"}, 
            new String[]{}, 
    		new String[]{}, 
    		new String[]{},
    		new String[]{"jiajuyuqita", "peishi", "shumapeijian", "riyongbaihuo", "caizhuanghufu", "other"}
    		};

    /**
     * Current selection as {group, child}, where child -1 means the group itself was chosen. The
     * adapter compares it against each row to pick highlight colours, and storeDailyType persists
     * it.
     */
    private int[] position = new int[]{0, -1};
    /**
     * Query state sent with every online load. order is set by the sort options ("0" default, "6"
     * newest, "2" hot, "3" price up, "4" price down). type is set by the mode options ("0" today,
     * "1" forecast, "2" history).
     */
    private String c = "all";
    private String order = "0";
    private String type = "0";
    /**
     * Category label to count string, filled from the "categorys" array of each response and read
     * by the adapter when it draws the menu.
     */
    private Map<String, String> category_numbers;
    private ImageView forecastNodata;
    private ImageView daily_style;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    private List<TextView> historyList = new ArrayList<TextView>();
    private List<LinearLayout> sortList = new ArrayList<LinearLayout>();
    private List<TextView> sorttextList = new ArrayList<TextView>();
    /**
     * Replaced with a new empty list before every fresh load. load() adds the ad entry only while
     * this list is empty, so the ad row appears on the first page after a reset and not on later
     * pages.
     */
    private List<Object> objectList = new ArrayList<Object>();
    /**
     * Holds at most one AdImage, because it is cleared before each add. The row factory returns
     * element 0 for the ad entry at row 0.
     */
    private List<AdImage> adImageList = new ArrayList<AdImage>();
    /**
     * Restores the closed look of the category tab. It is called wherever the category panel is
     * hidden.
     */
    private void changeCategorybg(){
		daily_caterory_layout.setBackgroundResource(R.drawable.tab_wild_01);
		
	}
    /**
     * Creates the preferences and editor lazily on first use, then writes both halves of position.
     * commit() writes synchronously. In the shown code this runs only for taps on childless
     * groups.
     */
    private void storeDailyType(){
    	if(sp==null){
    		sp = getSharedPreferences("daily_category", MODE_APPEND);
    	}
    	if(edit==null){
    		edit = sp.edit();
    	}
    	edit.putInt("position0", position[0]);
    	edit.putInt("position1", position[1]);
    	edit.commit();
    }
    /**
     * 选中项的字体颜色。
     */
    private int textColor = Color.rgb(227, 55, 108);
	/**
	 * Each download button sets this before starting a task. doInBackground reads the field when
	 * it runs, and onPostExecute opens the file name it returns.
	 */
	private String downFileName = "hers.apk";
	private ProgressDialog mDialog ;
	/**
	 * Computed once in onCreate and checked by most click handlers. load() makes its own fresh
	 * connectivity check.
	 */
	private boolean isNetwork = true;
	/**
	 * Large style puts one entry in each row; small style packs up to two entries into each row
	 * (see the row factory).
	 */
	private int STYLE_LARGE = 1;  //面版的第一个子面版的样式
	private int STYLE_SMALL = 2;  //面版的第二个子面版的样式
	private int listStyle = STYLE_LARGE;  //默认为第一个样式
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily);
        
        //显示系统提示
        app_first_notice = (RelativeLayout) findViewById(R.id.app_first_notice);
        // Setting a listener, even an empty one, makes the overlay clickable, so taps on it are
        // consumed instead of reaching the views behind it.
        app_first_notice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
        
        if(Constant.app_first_notice){
        	app_first_notice.setVisibility(View.VISIBLE);
        }else{
        	app_first_notice.setVisibility(View.GONE);
        }
         
        int width = UnitUtil.getScreenWidth(this);
        // Integer arithmetic with the multiply done first keeps precision. For example, width 720
        // gives 720*91/320 = 204 pixels.
        int height = width * 91/320;
        LayoutParams params = new LayoutParams(width, height);
        ImageView notice_close = (ImageView) findViewById(R.id.notice_close);
        LinearLayout cloce_layout = (LinearLayout) findViewById(R.id.cloce_layout);
        // With width 720, the close bar is 720*35/320 = 78 pixels tall after integer truncation.
        int close_height = width * 35/320;
        android.widget.RelativeLayout.LayoutParams cloce_params = new RelativeLayout.LayoutParams(width,close_height);
        cloce_layout.setGravity(Gravity.CENTER_VERTICAL);
        cloce_layout.setLayoutParams(cloce_params);
        
        notice_close.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				app_first_notice.setVisibility(View.GONE);
			}
		});
        
        
        ImageView down_aituan = (ImageView) findViewById(R.id.down_aituan);
        ImageView down_cdz = (ImageView) findViewById(R.id.down_cdz);
        ImageView down_bbs = (ImageView) findViewById(R.id.down_bbs);
        
        down_aituan.setLayoutParams(params);
        down_cdz.setLayoutParams(params);
        down_bbs.setLayoutParams(params);
     
        
        down_aituan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The download writes to external storage, so it is refused with a toast unless
				 // storage is mounted.
				 if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			        	Toast.makeText(Daily.this, "没有找到SD卡。", Toast.LENGTH_LONG).show();
			        } else {
			        	downFileName = "aituan.apk";
			        	DownloaderTask task = new DownloaderTask();
			            task.execute("https://www.myapp.com/downcenter/a/103786?g_f=990935");
			        }
			}
		});
   
        down_cdz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			        	Toast.makeText(Daily.this, "没有找到SD卡。", Toast.LENGTH_LONG).show();
			        } else {
			        	downFileName = "cdz.apk";
			        	DownloaderTask task = new DownloaderTask();
			            task.execute("https://www.myapp.com/downcenter/a/619655?g_f=990935");
			        }
			}
		});
        
        down_bbs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			        	Toast.makeText(Daily.this, "没有找到SD卡。", Toast.LENGTH_LONG).show();
			        } else {
			        	downFileName = "bbs.apk";
			        	DownloaderTask task = new DownloaderTask();
			            task.execute("https://www.myapp.com/downcenter/a/728304?g_f=990935");
			        }
			}
		});
        
        
        
        
        expandableListView = (ExpandableListView) findViewById(R.id.daily_expandableListView);
        category_numbers = new HashMap<String, String>();
        myAdapter = new MyExpandableListViewAdapter();
		expandableListView.setAdapter(myAdapter);
		// Child index 0 selects the parent group's code and label; any other index selects the
		// child's own. For example, group 6, child 2 sends "shumapeijian" and shows "数码配件".
		// Returning true marks the click as handled.
		expandableListView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // 只对二级的展开视图设置点击事件
                position[0] = groupPosition;
                position[1] = childPosition;
                if(!isNetwork){
                	Toast.makeText(Daily.this, "没有可用网络，请设置。", Toast.LENGTH_LONG).show();
                }else{
                	if(childPosition!=0){
                		c = child_c[groupPosition][childPosition];
                		daily_caterory_text.setText(childGroups[groupPosition][childPosition]);
                	}else{
                		c = group_c[groupPosition];
                		daily_caterory_text.setText(groups[groupPosition]);
                	}
                	// A new list makes load() treat the next response as a first page again, so
                	// the ad row is rebuilt.
                	objectList = new ArrayList<Object>();
                	load();
                }
                changeCategorybg();
                daily_caterory_bg.setVisibility(View.GONE);
                
                
                return true;
            }
        });
		
		// Childless groups load at once and return true, so the list does not try to expand them.
		// Groups with children return false, which lets ExpandableListView expand or collapse
		// them. The notify call redraws the menu so the new position[0] is highlighted.
		expandableListView.setOnGroupClickListener( new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                position[0] = groupPosition;
                position[1] = -1;
                if(childGroups[groupPosition].length==0){
                	if(!isNetwork){
                    	Toast.makeText(Daily.this, "没有可用网络，请设置。", Toast.LENGTH_LONG).show();
                    }else{
                    	c = group_c[groupPosition];
                    	objectList = new ArrayList<Object>();
                    	daily_caterory_text.setText(groups[groupPosition]);
                    	storeDailyType();
                    	load();
                    }
                    daily_caterory_bg.setVisibility(View.GONE);
                    changeCategorybg();
                    return true;
                }else{
                
                	myAdapter.notifyDataSetChanged();
                	return false;
                }
            }
            
		});
		
		// 展开一组时收起其它组
		expandableListView.setOnGroupExpandListener( new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group so only one stays open. For any group except the
				// first, it also selects the opened group so it is brought into view.
				for (int i = 0; i < groups.length; i++) {
					if (i != groupPosition) {
						expandableListView.collapseGroup(i);
					}
					if(groupPosition != 0){
						expandableListView.setSelectedGroup(groupPosition);
					}
					
				}
			}
		});	
		
		
        daily_caterory_bg = (LinearLayout) findViewById(R.id.daily_caterory_bg);
      
        isNetwork = isNetworkConnected(Daily.this);
        if (isNetwork) CacheNew.cache1(); //联网时缓存首页，供无网络时显示
        
        forecastNodata = (ImageView) findViewById(R.id.daily_forecast_nodata);
        list = (ListDataRefreshView2) findViewById(R.id.daily_list); //获取引用到list
        list.setCacheColorHint(Color.argb(0, 0, 0, 0));//设置背景颜色为透明色
        
        list.setAiTuan(true, listStyle);  //默认情况下为第一个子面版的样式
        addLoading(); //有刷新的加载图标。
        
        LinearLayout sore_layout = (LinearLayout) findViewById(R.id.sore_layout); //获取到面板2、3的分类父控件的引用
        LinearLayout caterory_view = (LinearLayout) findViewById(R.id.caterory_view); //获取到面板3标题父控件的引用
        list.setSortview(sore_layout);
        list.setCaterotyview(caterory_view);

        daily_top = (LinearLayout) findViewById(R.id.daily_top); //获得顶部布局的引用
        list.setTopview(daily_top);
        list.notHide(); //不允许隐藏分类选择栏
        
        list.initRefresh(this, new PullHeadViewId(
        		R.drawable.pull_image, //默认图片
        		R.layout.pull_layout,  //下拉刷新头部布局
        		R.id.pull_image,       //图片控件的ID
        		R.id.pull_pb,          //进度条控件的ID
        		R.id.pull_text,        //放字的控件的ID
        		R.id.pull_update_text  //展示上次刷新时间的控件的ID
        		));

        
        // Pull-to-refresh does the same reset-and-load as the refresh button: a new objectList, so
        // the ad row returns, then load() with the current query fields.
        list.setOnRefreshListener(new ListDataRefreshView2.OnRefreshListener() {
            public void onRefresh() {
            	
            	objectList = new ArrayList<Object>();
                load();
                list.onRefreshComplete();
            }
        });

    
        
        list.setMoreLayoutBg(R.drawable.load_more_bg);
        list.setMoreText("");
        // Builds each row. Ad entries get the shared AdImage only at row 0; any other ad index
        // yields null. In large style, row n shows entry n of the list's objects. In small style,
        // row 0 shows entry 0 alone and row n>0 shows entries 2n-1 and 2n. For example, row 1
        // shows 1 and 2 and row 2 shows 3 and 4, each guarded by a size check.
        list.setOnCreateViewListener (new OnCreateViewListener() {
			
			@Override
			public View onCreate(Object obj, int index) {
				View view = null;
				/**
				 * 判断obj是广告还是团购
				 */
				if(obj instanceof AdEntity){
					
					if(index == 0){
						view = adImageList.get(0);
					}
					
					
				}else {
				
				if(listStyle == STYLE_LARGE){
					
					DailyItem itemView = new DailyItem(Daily.this, isNetwork); //新建DailyItem的一个实例
					if(obj instanceof GroupsEntity){
						if(index < list.getObjList().size())   
						itemView.setContent((GroupsEntity) list.getObjList().get(index)); 
					}
					view = itemView;
				}else if(listStyle == STYLE_SMALL){
					if(obj instanceof GroupsEntity){
						DailyItemSmall smallItem = new DailyItemSmall(Daily.this);
						if(index==0){
							smallItem.setContent1((GroupsEntity) list.getObjList().get(0));
						}else{
							if(index*2-1 < list.getObjList().size()){
								Log.e("indexindexindexindexindex", index+"");
								smallItem.setContent1((GroupsEntity) list.getObjList().get(index*2-1));
							}
							if(index*2 < list.getObjList().size()){
								
								smallItem.setContent2((GroupsEntity) list.getObjList().get(index*2));
								
							}
							
							
						}
						
						
						view = smallItem;
					}
				}
				
				}
				return view;
			}
		});
        
        findViewById(R.id.daily_refresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				objectList = new ArrayList<Object>();
		        load();
		        list.onRefreshComplete();
			}
		});
        
        
        // When offline, the list is flagged as having no data and told to show its cache before
        // load() installs the cache-parsing handler.
        if(!isNetwork){
        	list.setNoDate(true);
        	list.showCache();
        }
        load();
        
        
        

        selectButton = (LinearLayout) findViewById(R.id.daily_select_button);
        selectButtonText = (TextView) findViewById(R.id.daily_select_button_text);
        Button more = (Button) findViewById(R.id.daily_more);
        // Records an analytics event, then opens the More screen.
        more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HersAgent.onEvent(Daily.this, "4", "new_aituan_more");
				Intent intent = new Intent(Daily.this, More.class);
				startActivity(intent);
			}
		});
        
        daily_caterory_layout = (LinearLayout) findViewById(R.id.daily_caterory_layout);
        daily_sort_layout = (LinearLayout) findViewById(R.id.daily_sort_layout);
        daily_caterory_text = (TextView) findViewById(R.id.daily_caterory_text);
        daily_sort_text = (TextView) findViewById(R.id.daily_sort_text);
        
        daily_caterory_bg = (LinearLayout) findViewById(R.id.daily_caterory_bg); 
        daily_sort_bg = (LinearLayout) findViewById(R.id.daily_sort_bg);
        
        // Tapping the bottom area closes the sort panel and restores the sort tab's closed
        // background.
        findViewById(R.id.daily_bottom).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				daily_sort_bg.setVisibility(View.GONE);
				daily_sort_layout.setBackgroundResource(R.drawable.tab_sild01);
				
			}
		});
        
        daily_default = (LinearLayout) findViewById(R.id.daily_default);
        daily_new = (LinearLayout) findViewById(R.id.daily_new);
        daily_hot = (LinearLayout) findViewById(R.id.daily_hot);
        daily_price_up = (LinearLayout) findViewById(R.id.daily_price_up);
        daily_price_down = (LinearLayout) findViewById(R.id.daily_price_down);
        
        sortList.add(daily_default);
        sortList.add(daily_new);
        sortList.add(daily_hot);
        sortList.add(daily_price_up);
        sortList.add(daily_price_down);
        
        TextView default_text = (TextView) findViewById(R.id.default_text);
        TextView new_text = (TextView) findViewById(R.id.new_text);
        TextView hot_text = (TextView) findViewById(R.id.hot_text);
        TextView price_up_text = (TextView) findViewById(R.id.price_up_text);
        TextView price_down_text = (TextView) findViewById(R.id.price_down_text);
        
        sorttextList.add(default_text);
        sorttextList.add(new_text);
        sorttextList.add(hot_text);
        sorttextList.add(price_up_text);
        sorttextList.add(price_down_text);
        
        daily_style = (ImageView) findViewById(R.id.daily_style);
        // Toggles between the two row styles, swapping the icon and re-applying the style to the
        // list. The notify call rebuilds rows, because the two styles map rows to entries
        // differently.
        daily_style.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listStyle == STYLE_LARGE){
					daily_style.setImageResource(R.drawable.daily_style_small);
					listStyle = STYLE_SMALL;
					list.setAiTuan(true, listStyle);
				}else {
						daily_style.setImageResource(R.drawable.daily_style_big);
						listStyle = STYLE_LARGE;
						list.setAiTuan(true, listStyle);
					}
				list.setnotifyDataSetChanged();
			}
		});
        // Every sort option follows the same steps and differs only in its label and order code.
        // Each one refuses to run offline, resets objectList, closes the sort panel, highlights
        // itself through changeSortBg, sets order and then calls load(), which reads that order.
        daily_default.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isNetwork){
	              	Toast.makeText(Daily.this, "没有可用网络，请设置。", Toast.LENGTH_LONG).show();
	            }else{
	              	objectList = new ArrayList<Object>();
	              	daily_sort_bg.setVisibility(View.GONE);
	              	daily_sort_text.setText("默认");
	              	changeSortBg(daily_default);
	              	order = "0";
	              	daily_sort_layout.setBackgroundResource(R.drawable.tab_sild01);
	            	load();
	            }
			}
		});
        
        daily_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isNetwork){
	              	Toast.makeText(Daily.this, "没有可用网络，请设置。", Toast.LENGTH_LONG).show();
	            }else{
	             	objectList = new ArrayList<Object>();
	             	daily_sort_bg.setVisibility(View.GONE);
	              	daily_sort_text.setText("最新");
	              	changeSortBg(daily_new);
	              	order = "6";
	              	daily_sort_layout.setBackgroundResource(R.drawable.tab_sild01);
	            	load();
	            }
			}
		});
        daily_hot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isNetwork){
	              	Toast.makeText(Daily.this, "没有可用网络，请设置。", Toast.LENGTH_LONG).show();
	            }else{
	              	objectList = new ArrayList<Object>();
	              	daily_sort_bg.setVisibility(View.GONE);
	              	daily_sort_text.setText("最热");
	              	changeSortBg(daily_hot);
	              	order = "2";
	              	daily_sort_layout.setBackgroundResource(R.drawable.tab_sild01);
	            	load();
	            }
			}
		});
        daily_price_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isNetwork){
	              	Toast.makeText(Daily.this, "没有可用网络，请设置。", Toast.LENGTH_LONG).show();
	            }else{
	             	objectList = new ArrayList<Object>();
	             	daily_sort_bg.setVisibility(View.GONE);
	              	daily_sort_text.setText("价格↑");
	              	changeSortBg(daily_price_up);
	              	order = "3";
	              	daily_sort_layout.setBackgroundResource(R.drawable.tab_sild01);
	            	load();
	            }
			}
		});
        daily_price_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isNetwork){
	              	Toast.makeText(Daily.this, "没有可用网络，请设置。", Toast.LENGTH_LONG).show();
	            }else{
	              	objectList = new ArrayList<Object>();
	              	daily_sort_bg.setVisibility(View.GONE);
	              	daily_sort_text.setText("价格↓");
	              	changeSortBg(daily_price_down);
	              	order = "4";
	              	daily_sort_layout.setBackgroundResource(R.drawable.tab_sild01);
	            	load();
	            }
			}
		});
        
        daily_cateroty_view = (LinearLayout) findViewById(R.id.daily_cateroty_view);
        selectBg = (LinearLayout) findViewById(R.id.daily_select_bg);
        today = (TextView) findViewById(R.id.daily_today);
        forecast = (TextView) findViewById(R.id.daily_forecast);
        history = (TextView) findViewById(R.id.daily_history);
        
        // Tapping the dim backdrop of the mode selector hides it.
        selectBg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				selectBg.setVisibility(View.GONE);
				
			}
		});
        
        selectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				daily_sort_bg.setVisibility(View.GONE);
				selectBg.setVisibility(View.VISIBLE);
				selectButton.setBackgroundResource(R.drawable.daily_select_button_02);
			}
		});
        
        daily_caterory_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				daily_caterory_bg.setVisibility(View.GONE);
				changeCategorybg();
			}
		});
        
        daily_sort_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				daily_sort_bg.setVisibility(View.GONE);
				 daily_sort_layout.setBackgroundResource(R.drawable.tab_sild01);
			}
		});

        
        
        // Does nothing in forecast mode (type "1"). In the other modes it closes the other panels
        // and greys the sort label, but it opens the category panel only in today mode (type "0").
        daily_caterory_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!type.equals("1")){
					selectBg.setVisibility(View.GONE);
					daily_sort_text.setTextColor(Color.GRAY);
					daily_sort_bg.setVisibility(View.GONE);
					if(type.equals("0"))
					daily_caterory_bg.setVisibility(View.VISIBLE);
					if(type.equals("2")){
					}
					daily_caterory_layout.setBackgroundResource(R.drawable.tab_wild_02);
				}
				
			}
		});
        
        // Opens the sort panel in any mode except forecast, first closing the mode selector and
        // the category panel.
        daily_sort_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!type.equals("1")){
					selectBg.setVisibility(View.GONE);
					daily_sort_text.setText(daily_sort_text.getText());
					daily_caterory_text.setTextColor(Color.GRAY);
					daily_caterory_bg.setVisibility(View.GONE);
					daily_sort_bg.setVisibility(View.VISIBLE);
					daily_sort_layout.setBackgroundResource(R.drawable.tabsild02);
				}
			}
		});

        
        
        
        // Today mode shows the category and sort bar again, sets type "0" and reloads. Unlike the
        // other two modes, it keeps the current row style.
        today.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				objectList = new ArrayList<Object>();
				
				HersAgent.onEvent(Daily.this, "4", "new_aituan_today");
				daily_cateroty_view.setVisibility(View.VISIBLE);
				selectButtonText.setText("今日团购");
				today.setBackgroundResource(R.drawable.daily_spinner_select);
				forecast.setBackgroundColor(0x00FFFFFF);
				history.setBackgroundColor(0x00FFFFFF);
				type = "0";
	            load();
				selectButton.setBackgroundResource(R.drawable.daily_select_button_01);
				selectBg.setVisibility(View.GONE);
			}
		});
        
        // Forecast mode switches back to the large style before the network check, so the style
        // changes even when offline. When online, it hides the category bar, sets type "1" and
        // reloads.
        forecast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listStyle = STYLE_LARGE;
				list.setAiTuan(true, listStyle);
				objectList = new ArrayList<Object>();
				
			    HersAgent.onEvent(Daily.this, "4", "new_aituan_foreshow");
			    if(!isNetwork){
	              	Toast.makeText(Daily.this, "没有可用网络，请设置。", Toast.LENGTH_LONG).show();
	            }else{
				daily_cateroty_view.setVisibility(View.GONE);
				
				selectButtonText.setText("爱团预告");
				today.setBackgroundColor(0x00FFFFFF);
				forecast.setBackgroundResource(R.drawable.daily_spinner_select);
				history.setBackgroundColor(0x00FFFFFF);
				type = "1";
				 load();
				
				selectButton.setBackgroundResource(R.drawable.daily_select_button_01);
				selectBg.setVisibility(View.GONE);
	            }
			}
		});
        
        // History mode mirrors forecast: large style, category bar hidden, then type "2" and a
        // reload when online.
        history.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				listStyle = STYLE_LARGE;
				list.setAiTuan(true, listStyle);
				objectList = new ArrayList<Object>();
				
				HersAgent.onEvent(Daily.this, "4", "new_aituan_review");
				if(!isNetwork){
	              	Toast.makeText(Daily.this, "没有可用网络，请设置。", Toast.LENGTH_LONG).show();
	            }else{
				daily_cateroty_view.setVisibility(View.GONE);
				
				selectButtonText.setText("往期团购");
				today.setBackgroundColor(0x00FFFFFF);
				forecast.setBackgroundColor(0x00FFFFFF);
				history.setBackgroundResource(R.drawable.daily_spinner_select);
				 type = "2";
				 load();
				selectButton.setBackgroundResource(R.drawable.daily_select_button_01);
				selectBg.setVisibility(View.GONE);
	            }
			}
		});
    }//onCreate

    /**
     * sortList and sorttextList are filled in the same order in onCreate, so index i pairs each
     * option with its label. The chosen option gets the pink text and check background; all others
     * are reset to grey.
     */
    public void changeSortBg(LinearLayout t){
    	
    	for(int i = 0; i < sortList.size(); i++){
    		if(t!=sortList.get(i)){
    			sortList.get(i).setBackgroundResource(R.drawable.item_bg);
    			sorttextList.get(i).setTextColor(Color.parseColor("#8F8F8F"));
    		}else{
    			sorttextList.get(i).setTextColor(Color.parseColor("#e2386c"));
    			t.setBackgroundResource(R.drawable.spinner_check);
    		}
    	}
    	
    	
    }
    
    public void changeHistoryBg(TextView t){
    	
    
    	for(int i = 0; i < historyList.size(); i++){
    		if(t!=historyList.get(i)){
    			historyList.get(i).setTextColor(Color.BLACK);
    			historyList.get(i).setBackgroundColor(0x00FFFFFF);
    		}else{
    			t.setTextColor(Color.WHITE);
    			t.setBackgroundResource(R.drawable.daily_spinner_select);
    		}
    	}
    	
    	
    }
    /**
     * The three footer helpers only swap the load-more background. load()'s handler picks one
     * based on how many groups a response held.
     */
    public void  setNoMoreData(){
 	   list.setMoreLayoutBg(R.drawable.load_nomore_bg);
    }

    public void  setHasMoreData(){
 	   list.setMoreLayoutBg(R.drawable.load_more_bg);
    }
    
	public  void addLoading(){
        list.addLoading(new Loading(this));
    }
	public  void  setNoData(){
		list.setMoreLayoutBg(R.drawable.load_more_bg3);
		}
    /**
     * Each call hides the forecast placeholder and then checks connectivity again. Offline, it
     * installs a handler that ignores the response content and parses CacheNew.getDaily() instead.
     * Online, it clears the list's objects and registers the endpoint with the current query
     * fields.
     */
    private void load(){
    	forecastNodata.setVisibility(View.GONE);
    	if(!isNetworkConnected(this)){
        	list.setOnDataHandlerListener2(new OnDataHandlerListener() {
				@Override
				public boolean onDataHandler(List<Object> list, String content) {
					try {
						
						JSONObject response = new JSONObject(
								CacheNew.getDaily());

						JSONArray groups = response.optJSONArray("groups");
			        	
			        	if(groups!=null&&groups.length()>0){
			        		GroupsEntity ge = null;
			        		
			        		for(int i = 0; i < groups.length(); i++){
			        			ge = new GroupsEntity(groups.optJSONObject(i));
			        			// Indexes count from 1 in the order entries are added: the first
			        			// cached group gets 0+1 = 1.
			        			ge.setIndex(list.size()+1);
			        			 list.add(ge);
			        		}
			        		
			        	}
			        	JSONArray categorys = response.optJSONArray("categorys");
			        	
			        	
			    // Cached category counts are merged into category_numbers. This handler returns
			    // false on every path.
			    if (categorys != null && categorys.length() > 0) {

							for (int i = 0; i < categorys.length(); i++) {

								JSONObject type = categorys.optJSONObject(i);
								category_numbers.put(
										type.optString("category_name"),
										type.optString("number"));

							}
							return false;
						}
						else {
							return false;
						}

					} catch (JSONException ex) {
						Log.e("JSONException-------", ex.toString());
						ex.printStackTrace();
					}
					
					return false;
				}
			});
        }else{
		// Parameters are built from the fields at the moment load() runs. A change to c, order or
		// type afterwards affects only the next load().
		Map<String, String> params = new HashMap<String, String>();
        params.put("pagesize", pageSize + "");
        params.put("type", type);
        params.put("c", c);
        params.put("order", order);
    	// Clears the list's current objects so results from the new query do not mix with earlier
    	// ones.
    	list.resetObjList();
        list.setOnDataHandlerListener("http://mapi.groupbuy.example/at/mobile/groups",params,"page",new OnDataHandlerListener() {
			@Override
			public boolean onDataHandler(List<Object> list, String content) {
				Log.e("------Daily---",content+"");
				try {
					JSONObject response = new JSONObject(content);
					JSONArray adverts1 = response.optJSONArray("adverts1");
					 // Only the first response after a reset, while objectList is still empty,
					 // builds the ad. It wires elements 0, 1 and 2 of "adverts1" into one AdImage
					 // and adds a placeholder AdEntity to both lists, which stops later pages from
					 // adding it again.
					 if ((objectList.size() == 0)) {
						 
						 if(adverts1 != null){
						 if(adverts1.length()>0){
							 
							 AdImage adView = new AdImage(Daily.this);
							 adView.setAction1(new AdEntity(adverts1.optJSONObject(0)));
							 adView.setAction2(new AdEntity(adverts1.optJSONObject(1)));
							 adView.setAction3(new AdEntity(adverts1.optJSONObject(2)));
							
							 AdEntity adEntity =  new AdEntity(adverts1.optJSONObject(0));
							 
								
						     adImageList.clear();
						     adImageList.add(adView);
						     list.add(adEntity);
							 objectList.add(adEntity);
						 
						 		}
						 }
					 } 
					// Category counts from every page overwrite earlier values for the same label,
					// and the menu is redrawn so the new counts show.
					JSONArray categorys = response.optJSONArray("categorys");
					
					if(categorys!=null){
						if(categorys.length()>0){
							for(int i = 0; i < categorys.length(); i++){
								// This local JSONObject named type shadows the query field only
								// inside the loop; the type checks further down read the field
								// again.
								JSONObject type = categorys.optJSONObject(i);
								Log.e(type.optString("category_name"),type.optString("number"));
								category_numbers.put(type.optString("category_name"), type.optString("number"));
							}
						myAdapter.notifyDataSetChanged();
						}
					}
		        	
					JSONArray groups = response.optJSONArray("groups");
		        	if(groups!=null&&groups.length()>0){
		        		GroupsEntity ge = null;
		        		
		        		for(int i = 0; i < groups.length(); i++){
		        			ge = new GroupsEntity(groups.optJSONObject(i));
		        			// The index depends on the mode: history always uses 0, forecast uses
		        			// list size + 2, and other modes use list size + 1. For example, in
		        			// today mode with the ad row already in the list, the first group gets
		        			// 1 + 1 = 2.
		        			if("2".equals(type)){
		        				ge.setIndex(0);
		        			}else if("1".equals(type)){
		        				ge.setIndex(list.size()+2);
		        			}else{
		        				ge.setIndex(list.size()+1);
		        			}
		        			list.add(ge);
		        		
		        		}
		            
		            	if(list.size()==0&&"1".equals(type)){
							forecastNodata.setVisibility(View.VISIBLE);
						}
		        		// A full page keeps paging open. For example, 20 groups calls
		        		// setHasMoreData and returns true, while 7 groups calls setNoMoreData and
		        		// returns false. True is returned only on the full-page path.
		        		if(groups.length()<pageSize){
		        			setNoMoreData();
		        			return false;
		        		}else{
		        			setHasMoreData();
		        			return true;
		        	
		        		}
		        	}else{
		        	   // A missing or empty "groups" array shows the no-data footer and falls
		        	   // through to the forecast check and false below.
		        	   setNoData();
		        	}
		        
				} catch (Exception ex) {
					Log.e("Exception", ex.toString());
					ex.printStackTrace();
				}
				
				// In forecast mode, an empty result shows the placeholder image.
				if(list.size()==0&&"1".equals(type)){
		        	forecastNodata.setVisibility(View.VISIBLE);
		        }
				return false;
			}
		});
    }
}
    
    /**
     * A dialog is created only when none exists, so repeated calls do not stack dialogs. The
     * dismiss listener clears the field even when the user cancels with back, which lets a later
     * download show a new dialog.
     */
    private void showProgressDialog(){
		if (mDialog == null){
	       	mDialog = new ProgressDialog(this);	 
	       	mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	       	mDialog.setMessage("下载中 ，请等待...");
	       	mDialog.setIndeterminate(false);
	       	mDialog.setCancelable(true);
	       	mDialog.setCanceledOnTouchOutside(false);
	        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
	        	public void onDismiss(DialogInterface dialog){
	        		mDialog = null;
	        	}
	        });       	  	
	        mDialog.show();
		}
    }
    
    /**
     * Clears the field right away as well as through the dismiss listener, so the next
     * showProgressDialog call always builds a fresh dialog.
     */
    private void closeProgressDialog() {
		if (mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
    }	
	
	//使用异步任务下载文件
    private class DownloaderTask extends AsyncTask<String, Void, String> {
    	public DownloaderTask( ) {
                      
        }
 		
    	@Override
        protected String doInBackground(String... params) {
    		String result = null;
    		String url = params[0];
    		Log.i("tag","url="+url);

			File sdcard = Environment.getExternalStorageDirectory();
			File file = new File(sdcard,downFileName);
			// An existing file with the same name is returned without any request, so a file saved
			// earlier is reused as it is.
			if (file.exists()) {
				Log.i("tag","The file has already exists.");
				return downFileName;
			}
    		
	        try {
	        	//定义HttpClient
	        	HttpClient client = new DefaultHttpClient();
	        	//实例化HTTP方式为GET请求
	        	HttpGet get = new HttpGet(url);
	        	HttpResponse response = client.execute(get);
	        	// Only a 200 response is written; any other status leaves the result null, which
	        	// leads to the error toast.
	        	if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode() ){
					HttpEntity entity = response.getEntity();
					InputStream input = entity.getContent();
					writeToSDCard(downFileName,input);
					input.close();
					
					result = downFileName;          	
				}
			} catch (Exception e) {
				e.printStackTrace();	
			}
       
        	return result;
        }
    	
    	@Override
        protected void onCancelled() {
    		
    		super.onCancelled();
    	}  
    	
    	@Override  
        protected void onPostExecute(String result) {  
    		super.onPostExecute(result);
    		
			closeProgressDialog();
           
			// A null result means the status was not 200 or an exception occurred, so the user
			// sees a connection-error toast instead of the file opening.
			if(result == null){
				Toast.makeText(Daily.this, "连接错误！请稍后再试！", Toast.LENGTH_LONG).show();
			} else {
				File sdRoot = Environment.getExternalStorageDirectory();
				File file = new File(sdRoot,result);
				Log.e("tag", "Path="+file.getAbsolutePath());
		
				// The file is opened through a VIEW intent typed by its extension. For names
				// ending in ".apk", that is the package-archive type.
				Intent intent = getFileIntent(file);
		        startActivity(intent);
							
			}
        }

    	@Override  
        protected void onPreExecute() {  
    		super.onPreExecute();
        	showProgressDialog();
    	}  
    	
    	@Override  
        protected void onProgressUpdate(Void... values) {            
    		super.onProgressUpdate(values);
    	}	
    }
	
    /**
     * Builds a VIEW intent for a file URI with the default category. FLAG_ACTIVITY_NEW_TASK makes
     * the viewer start in its own task.
     */
    public Intent getFileIntent(File file) {
		Uri uri = Uri.fromFile(file);
		String type = getMIMEType(file);
		Log.e("tag","type="+type);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, type);
		return intent;
    }

	
	/**
	 * When storage is not mounted, this only logs and returns, with no exception and no file
	 * written. Otherwise it copies the whole stream into the named file, which is overwritten if
	 * it already exists.
	 */
	public void writeToSDCard(String fileName, InputStream input) throws IOException {

        String state = Environment.getExternalStorageState();
        if( state.equals(Environment.MEDIA_MOUNTED) ){

        	File sdcard = Environment.getExternalStorageDirectory();
			File file = new File(sdcard,fileName);
   
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                byte[] b = new byte[2048];
                int j = 0;
                // read() returns -1 at end of stream, and only the j bytes actually read are
                // written. A final partial chunk of, say, 500 bytes writes 500, not 2048.
                while( (j = input.read(b))!=-1 ){
                    fos.write(b,0,j);
                }
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                fos.close();
                file.delete();
                throw e;
            }       
        }
        else {
        	Log.i("tag","NO SDCard.");
        }
	}
	
	private String getMIMEType(File f) {
		
		String type="";
		String fName = f.getName();
		
		String end = fName.substring(fName.lastIndexOf(".") + 1,fName.length()).toLowerCase();
		
		Log.e("end---",end);
		
		if (end.equals("pdf")) {
			type = "application/pdf";
		}
		else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
				end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio/*";
		}
		else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video/*";
		}
		else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
				end.equals("jpeg") || end.equals("bmp")) {
			type = "image/*";
		}
		else if(end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		}
		else {
			type = "*/*";
		}
		return type;
	}	

	
    /**
     * Draws the category menu from the shared label arrays, category_numbers and position. Each
     * row is inflated fresh, without reusing convertView, so every redraw reflects the current
     * counts and selection.
     */
    private class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childGroups[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = View.inflate(Daily.this, R.layout.expandable_list_child_item, null);
			TextView textView = (TextView) view.findViewById(R.id.expandableList_childItem_textView);
			String category_name = childGroups[groupPosition][childPosition];
			textView.setText(category_name);
			
			TextView textView2 = (TextView) view.findViewById(R.id.expandableList_childItem_textView2);
			// Child 0 stands for the whole group, so it shows the count stored under the group's
			// label; other children use their own label.
			if(childPosition!=0){
				if(category_numbers.get(category_name)!=null)
					textView2.setText("("+category_numbers.get(category_name)+")");
			}else{
				if(category_numbers.get(groups[groupPosition])!=null)
				textView2.setText("("+category_numbers.get(groups[groupPosition])+")");
			}
			
			// A child is highlighted only when both halves of position match, so a group-level
			// selection (child -1) never highlights a child.
			if(groupPosition == position[0] && childPosition == position[1]){
				textView.setTextColor(textColor);
				textView2.setTextColor(textColor);
			}
			
			
			
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childGroups[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return groups.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = View.inflate(Daily.this, R.layout.expandable_list_group_item, null);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.group_item_layout);
			ImageView imageView = (ImageView) view.findViewById(R.id.expandableList_groupItem_iamgeView);
			imageView.setImageResource(drawables[groupPosition]);
			TextView textView = (TextView) view.findViewById(R.id.expandableList_groupItem_textView);
			String category_name = groups[groupPosition];
			textView.setText(category_name);
			
			TextView textView2 = (TextView) view.findViewById(R.id.expandableList_groupItem_textView2);
			if(category_numbers.get(category_name)!=null){
				textView2.setText("("+category_numbers.get(category_name)+")");
			}
			
			// Groups with children use expandable backgrounds: the highlighted open look when
			// expanded, the selected look when collapsed but chosen, and a plain one otherwise.
			// Childless groups switch between a selected and a plain item background.
			if(childGroups[groupPosition].length>0){
				
				if(isExpanded){
					layout.setBackgroundResource(R.drawable.expend_item_bg);
					textView.setTextColor(textColor);
					textView2.setTextColor(textColor);
				}else{
					if(groupPosition == position[0]){
						layout.setBackgroundResource(R.drawable.expendable_item_bg2);
						textView.setTextColor(textColor);
						textView2.setTextColor(textColor);
					}else{
						layout.setBackgroundResource(R.drawable.expendable_item_bg);
					}
				}
				
				
			}else{
				if(groupPosition == position[0]){
					layout.setBackgroundResource(R.drawable.item_bg2);
					textView.setTextColor(textColor);
					textView2.setTextColor(textColor);
				}else{
					layout.setBackgroundResource(R.drawable.category_item_bg);
				}
			}
			
			
			
			
			
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
    	
    }
    
    
    
    
    
    
    
    
    
    /**
     * 检查网络是否可用
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // returns whether the active network is available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
