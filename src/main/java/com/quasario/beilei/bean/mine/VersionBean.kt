package com.quasario.beilei.bean.mine

import java.io.Serializable

/**
 * 版本更新的结果
 */

class VersionBean (var versionId: String,
                   var appId: String,
                   var versionCode: String,
                   var updateLog: String,
                   var downloadUrl: String,
                   var versionType: String,
                   var upgradeTime: String):Serializable {
}
