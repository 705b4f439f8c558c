/*
 * Holds one daily question as Serializable data, with its options and a log of answers that point
 * back to options by topicOptionId.
 */
package com.quasario.beilei.bean.message

import java.io.Serializable

class EveryDayQuestion(
    var topicId: String? = "",
    var topicTitle: String? = "",
    var knowType: String? = "",
    var choiceType: String? = "1",//单选1多选2
    var analysis: String? = "",// 	答案解析
    var optionList: MutableList<Option>,
    var logList: MutableList<EveryDayQuestion.answer>
) : Serializable {

    class Option(
        var topicOptionId: String? = "",
        var optionContent: String? = "",//	选项内容    忽略	
        var isTrue: String? = "",
        var isChoose: Boolean = false,
        var answer: String? = "2"//忽略  	是否是用户选中的答案（1是2否）
    ) : Serializable

    /**
     * A logged answer entry; isTrue is "2" unless the caller passes another value.
     */
    class answer(
        var topicOptionId: String? = "",
        var isTrue: String? = "2"
    ) : Serializable
}
