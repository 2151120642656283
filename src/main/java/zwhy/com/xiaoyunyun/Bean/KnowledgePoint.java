package zwhy.com.xiaoyunyun.Bean;

import java.io.Serializable;

/**
 * 知识点
 */

public class KnowledgePoint implements Serializable {
}
