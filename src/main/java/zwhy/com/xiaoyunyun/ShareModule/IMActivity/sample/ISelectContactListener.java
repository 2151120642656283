package zwhy.com.xiaoyunyun.ShareModule.IMActivity.sample;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.List;

/**
 * 选择联系人回调
 *
 */
public interface ISelectContactListener {
	/**
	 * 选择联系人完成回调
	 * @param contacts 选中的联系人
	 */
	void onSelectCompleted(List<IYWContact> contacts);
}
