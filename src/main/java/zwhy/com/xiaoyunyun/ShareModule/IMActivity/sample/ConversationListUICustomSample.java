/*
 * Only hands the pointcut to the IM SDK's conversation-list UI base class. No method is
 * overridden, so the inherited UI is used unchanged.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity.sample;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

/**
 * 自定义会话列表界面（问题群组列表代替会话列表，沿用 SDK 默认界面）
 */
public class ConversationListUICustomSample extends IMConversationListUI {

    public ConversationListUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }
}
