package com.quasario.beilei.bean.mine

import java.io.Serializable

/**
 * 查询团队的信息
 */

class TeamInfoBean (var groupId: String? = "",
                    var userId: String? = "",
                    var userName: String? = "",
                    var teamSlogan: String? = "",
                    var teamPurpose: String? = "",
                    var teamName: String? = ""):Serializable {
}
