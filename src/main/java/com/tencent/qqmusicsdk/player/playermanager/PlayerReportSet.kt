package com.tencent.qqmusicsdk.player.playermanager

// Player type code for reports: 1 local, 4 url, 5 data source, 6 data source over P2P, 0 otherwise.
fun getReportType(player: APlayer?): Int {
    return when {
        player is LocalPlayer -> 1
        player is UrlPlayer -> 4
        // A missing "p2pPlay" flag counts as not P2P, so the code is 5.
        player is DataSourcePlayer -> if (player.playArgs.bundle.getBoolean("p2pPlay", false)) {
            6
        } else {
            5
        }

        else -> 0
    }
}
