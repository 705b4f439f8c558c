package com.quasario.beilei.view.broadcast

/**
 * The regular-meeting broadcast preview: the morning preview with the meeting template (type "2",
 * its ${nightContent} placeholder) and report type 2.
 */
class MeetingBroadcastPreviewActivity : MorningBroadcastPreviewActivity() {
    /**
     * Only these four values differ from the morning preview; layout, template filling and submit
     * are inherited.
     */
    override val previewTitle = "例会预览"
    override val templateType = "2"
    override val placeholder = "\${nightContent}"
    override val reportType = 2
}
