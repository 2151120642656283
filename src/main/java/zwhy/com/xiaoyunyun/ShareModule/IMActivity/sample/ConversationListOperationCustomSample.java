/*
 * Passes the pointcut to the IM SDK's conversation-list operation base class without overriding
 * anything, so all list operations keep the inherited defaults.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity.sample;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;

/**
 * 自定义会话列表操作（沿用 SDK 默认操作）
 */
public class ConversationListOperationCustomSample extends IMConversationListOperation {

    public ConversationListOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }
}
