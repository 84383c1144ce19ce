/*
 * Shows a scrollable, multi-select list of contact groups backed by a SsmsZuAdp over a DbAdater,
 * and turns the chosen groups into a recipient string for SendsmsMain. Rows are revealed in pages
 * of ten. Reaching the list end shows a loading footer and starts one background thread that waits
 * three seconds and then posts to the handler. The handler raises the adapter's count toward its
 * total on the UI thread. The import button expands each group through Contactman.ContactsByZu,
 * stores the result with SharedPreferencesClass.saveLink and returns; two buttons open the other
 * contact screens, and the third selects every row.
 */
package cn.valnotia.tabactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnotia.adapter.SsmsZuAdp;
import cn.valnotia.base.Contactman;
import cn.valnotia.db.DbAdater;
import cn.valnotia.dialog.SharedPreferencesClass;
import cn.valnotia.model.PContact;

import com.cyrivik.vpad.R;

import java.util.List;

public class SsmsZu extends Activity implements AbsListView.OnScrollListener{
	private SsmsZuAdp adapter=null;
	
	private Button allbtn=null;
	
	/**
	 * Footer shown while a page is loading; hidden at start and again whenever message 1 is
	 * handled.
	 */
	private View loadingView;
	/**
	 * Holds the latest paging thread so that onScroll starts a new one only when none is alive.
	 */
	private Thread mThread;
	
	Button imp=null;
	   ListView list=null; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactphonemain);
		
		   loadingView=this.findViewById(R.id.loading_Lin);
   	       loadingView.setVisibility(View.GONE);
			
			footload_txt=(TextView)findViewById(R.id.footload_txt);
			footload_txt.setText("正在加载云通讯组，请稍后...");
			
		    list=(ListView)findViewById(R.id.sms_lv);   	
	        // The same DbAdater is handed to the list adapter and later to Contactman.ContactsByZu
	        // during import.
	        this.contactsManagerDbAdapter = new DbAdater(this);
	    	
			adapter = new SsmsZuAdp(this, contactsManagerDbAdapter);
		
		
			list.setAdapter(adapter);
			
			// Rows take no focus so taps reach onItemClick, and multiple-choice mode lets several
			// groups stay chosen at once.
			list.setItemsCanFocus(false);
        	list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); 
        	list.setOnItemClickListener(onitem);
	        // The activity itself handles scroll events to load further pages.
	        list.setOnScrollListener(this); 
        	
        	
        	
			imp=(Button)findViewById(R.id.sms_impbtn);
			imp.setOnClickListener(bPop);
			
			cancel=(Button)findViewById(R.id.sms_canbtn);
			cancel.setOnClickListener(cancels);
			
			btn1=(Button)findViewById(R.id.sms_btn1);
			btn1.setText("云联系人");
			btn1.setOnClickListener(btnlistener);
			btn2=(Button)findViewById(R.id.sms_btn2);
			btn2.setText("本机联系人");
			btn2.setOnClickListener(btnlistener);
			
			allbtn=(Button)findViewById(R.id.sms_btn3);
			allbtn.setOnClickListener(btnlistener);
				
	}
	   
	   
	   private Button cancel=null;
	   
	   View.OnClickListener cancels=new View.OnClickListener() {//返回
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SsmsZu.this, SendsmsMain.class);
			startActivity(intent);
			finish();
			
		} 
	};
	
	
	View.OnClickListener bPop=new View.OnClickListener() {//导入

		@Override
		public void onClick(View v) {
			// Each group the adapter returns is expanded by name and the pieces are joined in list
			// order with no separator; an empty list yields an empty string.
			List<PContact>lp=adapter.getPerson();
			
			String sr="";
			for(int i=0;i<lp.size();i++){
				PContact ss=lp.get(i);
				sr=sr+Contactman.ContactsByZu(contactsManagerDbAdapter, ss.getName());
			}
			// Index 2 of the stored link is read back and passed through unchanged, while the
			// first slot is saved empty and the second gets the new string.
			String oldr= SharedPreferencesClass.getLink(SsmsZu.this)[2];
			
			SharedPreferencesClass.saveLink("", sr, oldr, SsmsZu.this);
			Intent intent = new Intent();
			intent.setClass(SsmsZu.this, SendsmsMain.class);
			startActivity(intent);
			finish();
		}
	};
	
	
	 AdapterView.OnItemClickListener onitem=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		  
	        	// Selection state for the tapped row lives in the adapter, keyed by list position.
	        	adapter.selectSingle(position);
		}
	};
	private Button btn1=null;
	private Button btn2=null;
	 View.OnClickListener btnlistener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			
			// The two switch buttons replace this screen with another contact source and finish
			// it, so Back does not return here.
			if(v.getId()==R.id.sms_btn1){
				Intent intent = new Intent();
				intent.setClass(SsmsZu.this, SsmsContacts.class);
				startActivity(intent);
				finish();			
				
			}
			if(v.getId()==R.id.sms_btn2){
				Intent intent = new Intent();
				intent.setClass(SsmsZu.this, SsmsPhone.class);
				startActivity(intent);
				finish();							
			}
			if(v.getId()==R.id.sms_btn3){
				// Select-all goes through the handler as message 4, which refreshes the list after
				// the adapter changes.
				Message msg=new Message();
				msg.what=4;
				handler.sendMessage(msg);
			}
			
		}
	};
	
	
	
	
	
	
	/**
	 * Created in onCreate and shared by the list adapter and the import step.
	 */
	private DbAdater contactsManagerDbAdapter;
	

	/**
	 * Back is consumed here and returns to SendsmsMain; other keys keep their usual meaning.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent intent = new Intent();
		intent.setClass(SsmsZu.this, SendsmsMain.class);
		startActivity(intent);
		finish();				
		return true;
	}
	
	
    private TextView footload_txt=null;
     
	    
	    /**
		 * 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。 
		 *
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount,
				int totalItemCount) {
			//当滚动到最后一行且最后一行能够完全显示的时候，加载更多数据
	    	if((firstVisibleItem+visibleItemCount==totalItemCount)&& (adapter.count<adapter.itotal)){
	    		// Message 2 is posted on every end-of-list callback, even while a load is running,
	    		// so the footer stays visible.
	    		Message m2=new Message();
	    		m2.what=2;
	    		handler.sendMessage(m2);
	    		// At most one paging thread runs at a time; callbacks while it sleeps only re-post
	    		// message 2.
	    		if(mThread==null||!mThread.isAlive()){
	    			
	    		
	    		
	    		/*
	    		 * load more data
	    		 */
	    		mThread = new Thread(){
	    			@Override
	    			public void run() {
	    				try {
	    		    		// The pause runs off the UI thread; the handler then applies the new
	    		    		// page on the UI thread.
	    		    		Thread.sleep(3000);
	    		    		Message m=new Message();
	    		    		m.what=1;
	    		    		handler.sendMessage(m);
	    				} catch (InterruptedException e) {
	    				e.printStackTrace();
	    				}
	    			}
	    		};  
	    		mThread.start();    
	    		}
	    	} 
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		
		
		/**
		 * Created on the thread that builds the activity, so messages are handled on the UI
		 * thread: code 1 adds a page, 2 shows the footer, 4 selects all.
		 */
		private Handler handler=new Handler(){
			
		    @Override
		    public void handleMessage(Message msg) {
		    	switch(msg.what){   
		    	
		    	case 1:
		    		if(adapter.count<adapter.itotal){
		    			
		    			// Example with itotal 25 and count 10: 15 remain, so count becomes 20 and
		    			// page 2 is shown; next time 5 remain, so count is set to 25, the
		    			// completion toast appears and onScroll stops loading.
		    			if((adapter.itotal-adapter.count)>=10){
		    				adapter.count=adapter.count+10; //点击加载更多时，判断是否大于最大加载总数，如果大于则跳出
		    				int page=adapter.count/10;
		    				Toast.makeText(getApplicationContext(), "第"+page+"页", Toast.LENGTH_LONG).show();
		    				 
		    			}else{
		    				adapter.count=adapter.itotal;
		    				Toast.makeText(getApplicationContext(), "以全部加载完成！", Toast.LENGTH_LONG).show();
		    			}}
		    		// The footer is hidden even when nothing was left to load.
		    		loadingView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
		    		break;
		    		
		    		
		    	case 2://当滚动到底的时候，显示正在加载数据的LODING画面
		    		loadingView.setVisibility(View.VISIBLE);
		    		break;
		    	case 4:
		    		adapter.selectAll();
		    		break;
		    	default:
		    		return;
		    	  }
		    	// Reached by messages 1, 2 and 4; any other code returns before this.
		    	adapter.notifyDataSetChanged();
		    	}
		    };
	    

}
