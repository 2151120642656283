/*
 * Binds a list of Bean_Osce exam schedules into RecyclerView rows that show the name, duration,
 * time, room and a status label. Each row's studentStatus view works as an action button. For a
 * "released" schedule it passes the schedule id and both status views to
 * TeaOnlineTestFragament.postStart; for any other status it opens TeaonlineDetails with the
 * schedule's fields as string extras. Row taps and long presses reach an OnItemClickListener only
 * if one was set before the row was bound.
 */
package zwhy.com.xiaoyunyun.Adapter.TestAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.StudentModule.TestActivity.TeaonlineDetails;
import zwhy.com.xiaoyunyun.TeacherModule.TeaFragment.TeaOnlineTestFragament;

public class TeaOnlineAdapter extends RecyclerView.Adapter<TeaOnlineAdapter.MyViewHolder> {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so getItemCount and every bind read the caller's list
	 * directly; the caller must notify the adapter after changing it.
	 */
	private List<Bean_Osce> mDatas;
	private Context mcontext;

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public TeaOnlineAdapter(Context context, List<Bean_Osce> datas) {
		this.mcontext = context;
		this.mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_osce_tea_onlien2, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
		holder.itemView.setLayoutParams(lp);

		// The bean is final so the click handler below can read it after binding.
		final 	Bean_Osce bo = mDatas.get(position);
		holder.testName.setText(bo.testName);
		holder.testDuration.setText(bo.testDuration);
		// The status is captured once per bind, so the button's click handler acts on the status
		// the row was bound with, not on a later value in the bean.
		String testStatus = bo.testStatus;

		// Matching is case-sensitive on lowercase values. Null or any unlisted value, such as
		// "cancelled", falls to the last branch. Every branch sets both labels, so a recycled row
		// never keeps the previous row's text.
		if ("started".equals(testStatus)){
			holder.testStatus.setText("正在考试");
			holder.studentStatus.setText("查看");
		}else if ("released".equals(testStatus)){
			holder.testStatus.setText("已发布");
			holder.studentStatus.setText("开始考试");
		}else if ("planning".equals(testStatus)){
			holder.testStatus.setText("计划中");
			holder.studentStatus.setText("查看");
		}else if ("marked".equals(testStatus)){
			holder.testStatus.setText("评卷中");
			holder.studentStatus.setText("查看");
		}else if ("completed".equals(testStatus)){
			holder.testStatus.setText("完成");
			holder.studentStatus.setText("查看");
		}else {
			holder.testStatus.setText("等待复核");
			holder.studentStatus.setText("查看");
		}

		// A null time or the literal text "null" leaves this view empty.
		if (bo.testTime != null && !"null".equals(bo.testTime)) {
			holder.testTime.setText(bo.testTime);
		} else {
			holder.testTime.setText("");
		}
		// The room uses the same rule as the time: null or the literal "null" clears the view
		// rather than leaving recycled text.
		if (bo.testRoomName != null && !"null".equals(bo.testRoomName)) {
			holder.testRoomName.setText(bo.testRoomName);
		} else {
			holder.testRoomName.setText("");
		}
		holder.studentStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a released schedule is started straight from the list, and postStart gets
				// the two row views so it can update them; every other status opens the details
				// screen.
				if ("released".equals(testStatus)){
					TeaOnlineTestFragament.postStart(bo.scheduleId,holder.studentStatus,holder.testStatus);
				}else {
					Intent intent = new Intent();
					intent.setClass(mcontext, TeaonlineDetails.class);

					Bundle bundle = new Bundle();

					bundle.putString("scheduleId", bo.scheduleId);
					bundle.putString("testName", bo.testName);
					bundle.putString("testTime", bo.testTime);
					bundle.putString("testClearance", bo.testClearance);
					bundle.putString("testDuration", bo.testDuration);
					bundle.putString("testRoomName", bo.testRoomName);
					// String.valueOf turns the count into text, because the details screen
					// receives every extra as a string.
					bundle.putString("testPapersNum",String.valueOf( bo.testPapersNum));
					bundle.putString("testfullName", bo.testfullName);
					bundle.putString("description", bo.description);
					bundle.putString("registeredStudentsNum", bo.registeredStudentsNum);
					bundle.putString("arrangeGroupsNum", bo.arrangeGroupsNum);
					intent.putExtras(bundle);
					mcontext.startActivity(intent);
				}

			}
		});
		// Listeners are attached only if a listener exists at bind time; rows bound earlier are
		// not updated when one is set later.
		if (mOnItemClickListener!=null){
			//回调点击事件
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the value captured at bind time, and the whole list is passed so
					// the receiver can look the row up itself.
					mOnItemClickListener.OnItemClick(holder.itemView,position,mDatas);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mOnItemClickListener.OnItemLongClick(holder.itemView,position);
					// Returning false leaves the long press unconsumed, so Android may also
					// deliver a normal click when the finger lifts.
					return false;
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	/**
	 * Looks up the six text views once per inflated row so that binding only sets text.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView testName;
		TextView testRoomName;
		TextView testDuration;
		TextView testTime;
		TextView studentStatus;
		TextView testStatus;

		public MyViewHolder(View itemView) {
			super(itemView);
			testName = (TextView) itemView.findViewById(R.id.test_name);
			testRoomName = (TextView) itemView.findViewById(R.id.testRoomName);
			testDuration = (TextView) itemView.findViewById(R.id.testDuration);
			testTime = (TextView) itemView.findViewById(R.id.test_time);
			studentStatus = (TextView) itemView.findViewById(R.id.studentStatus);
			testStatus = (TextView) itemView.findViewById(R.id.testStatus);
		}
	}


	/**
	 * 声明TeaOnlineAdapter里面的点击事件的接口
	 */
	public  interface  OnItemClickListener{
		public void OnItemClick(View v, int position, List<Bean_Osce> mDatas);

		//长按
		void OnItemLongClick(View view, int postion);
	}
}
