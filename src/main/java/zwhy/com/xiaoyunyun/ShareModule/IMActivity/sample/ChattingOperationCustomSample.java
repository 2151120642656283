/*
 * Only forwards the pointcut to the IM SDK's chat-page operation base class and overrides nothing,
 * so every operation keeps its inherited behaviour.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity.sample;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;

/**
 * 自定义聊天操作（沿用 SDK 默认的消息点击、长按等操作）
 */
public class ChattingOperationCustomSample extends IMChattingPageOperateion {

    public ChattingOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }
}
