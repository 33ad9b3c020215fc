/*
 * A dialog anchored to the bottom of the screen that lists a single location row, filled from the
 * map given to setData. Tapping the row marks it with a check, passes the same map to
 * OnDataListener and then closes the dialog through a Handler message. setData must be called
 * before the dialog is first shown, because onCreate measures the row and getView reads the map at
 * that point. The window is full width and at most half the screen high.
 */
package com.cybetix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class LocationDialog extends Dialog {

	private ListView lv_selectlocation;

	public LocationDialog(Context context) {
		// With theme 0, Dialog uses its default theme.
		this(context, 0);
	}

	public LocationDialog(Context context,int theme) {
		super(context,theme);
		setContentView(R.layout.dialog_selectlocation);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lv_selectlocation = (ListView) findViewById(R.id.lv_selectlocation);
		lv_selectlocation.setAdapter(new SelectLocationAdapter());

		// Sized after the adapter is set, so the row can be measured.
		setDialogSize(1);

	}

	public void setDialogSize(double percent) {
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (metrics.widthPixels * percent);
		// 列表高度超过半屏时限制为半屏
		int h = metrics.heightPixels / 2;
		int lvheight = getTotalHeightofListView(lv_selectlocation);
		if(lvheight > h){
			params.height = h;
		}else{
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}

		this.onWindowAttributesChanged(params);
		window.setAttributes(params);
	}
	
	  public int getTotalHeightofListView(ListView listView) {  
	        ListAdapter mAdapter = listView.getAdapter();   
	        if (mAdapter == null) {   
	            return 0;  
	        }  
	        int totalHeight = 0;  
	        for (int i = 0; i < mAdapter.getCount(); i++) {  
	            // Inflates each row afresh and measures it unconstrained to get its natural
	            // height.
	            View mView = mAdapter.getView(i, null, listView);  
	            mView.measure(  
	                    View.MeasureSpec.makeMeasureSpec(0,   
	                           View.MeasureSpec.UNSPECIFIED),   
	                           View.MeasureSpec.makeMeasureSpec(0,   
	                           View.MeasureSpec.UNSPECIFIED));   
	            totalHeight += mView.getMeasuredHeight();  
	        }  
	        // n rows have n - 1 dividers; with the single row here, none are added.
	        totalHeight += listView.getDividerHeight() * (mAdapter.getCount() - 1);  
	      
	        return totalHeight;  
	    }  

	class SelectLocationAdapter extends BaseAdapter {
		/**
		 * Stays false until the first tap, so the check mark is hidden when the dialog opens.
		 */
		private boolean isFirstOpen = false;

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : UIHelper.inflate(R.layout.item_selectlocation);
			TextView tv_cinemaname = (TextView) view.findViewById(R.id.tv_cinemaname);
			TextView tv_cinemalocation = (TextView) view.findViewById(R.id.tv_cinemalocation);
			ImageView iv_correct = (ImageView) view.findViewById(R.id.iv_correct);
			// The position tag tells the click listener which row was tapped.
			view.setTag(position);
			
			if(position == selectPosition && isFirstOpen ){
				iv_correct.setVisibility(View.VISIBLE);
				
			}else{
				iv_correct.setVisibility(View.GONE);
			}
			
			tv_cinemaname.setText(data.get("TheaterName"));
			tv_cinemalocation.setText(data.get("TheaterAddress"));
			view.setOnClickListener(new LocationClickListener());
			return view;
		}

		private class LocationClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Marks the tapped row and redraws the list so its check mark appears.
				selectPosition = (Integer) v.getTag();
				isFirstOpen = true;
				notifyDataSetChanged();
				// Dismissal is queued to the handler rather than run here, so when both use the
				// main thread the listener call below still happens first.
				handler.sendEmptyMessage(0);
				if(listener != null){
					listener.onData(data);
				}
			}
		}
		private int selectPosition;

	}
	
	private HashMap<String, String> data;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog; any
	 * message it receives dismisses the dialog.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			dismiss();
			
		}
		
	};
	
	public void setData(HashMap<String, String> data){
		this.data = data;
	}
	
	OnDataListener listener;
	public void setOnDataListener(OnDataListener listener){
		this.listener = listener;
	}
	
	public interface OnDataListener{
		public void onData(HashMap<String, String> data);
	}
}
