/*
 * Holds a playlist record read by Gson, where each SerializedName gives the primary JSON key plus
 * alternates, so responses using different field names fill the same property. Only id and name
 * are non-null, with empty defaults; the other fields stay null when absent. The creator property
 * falls back to building a FolderCreator from the flat creator fields and then caches it.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

class Folder {
    /**
     * id
     */
    @SerializedName(
        value = "dissid", alternate = [
            "diss_id", "playlistId"
        ]
    )
    /**
     * Stays empty when the JSON has none of dissid, diss_id or playlistId, since the no-argument
     * constructor applies this default.
     */
    var id: String = ""

    /**
     * 名称
     */
    @SerializedName(
        value = "dissname", alternate = [
            "diss_name", "diss_title", "name"
        ]
    )
    var name: String = ""

    /**
     * 类型（系统，歌单，专辑）
     */
    @SerializedName(
        value = "diss_type"
    )
    var type: Int? = null

    /**
     * 最后提交时间
     */
    @SerializedName(
        value = "commit_time"
    )
    var commitTime: Int? = null

    /**
     * 创建者
     */
    @SerializedName(
        value = "nickname", alternate = ["creator_name"]
    )
    var creatorName: String? = null

    /**
     * 创建者id
     */
    @SerializedName(
        value = "uin"
    )
    var creatorUin: String? = null

    /**
     * 创建者头像
     */
    @SerializedName(
        value = "creator_pic"
    )
    var creatorPic: String? = null

    /**
     * 删除状态
     */
    @SerializedName(
        value = "delete_status"
    )
    var deleteStatus: Int? = null

    /**
     * introduction
     */
    @SerializedName(
        value = "introduction", alternate = [
            "desc", "diss_desc"
        ]
    )
    var introduction: String? = null

    /**
     * 热门度
     */
    @SerializedName(
        value = "hot"
    )
    var hot: Int? = null

    /**
     * 歌曲数量
     */
    @SerializedName(
        value = "song_num", alternate = [
            "songnum", "total_num"
        ]
    )
    var songNum: Int? = null

    /**
     * 更新时间
     */
    @SerializedName(
        value = "update_time", alternate = [
            "modify_time"
        ]
    )
    var updateTime: Int? = null

    /**
     * 创建时间
     */
    @SerializedName(
        value = "create_time"
    )
    var createTime: Int? = null

    /**
     * 收藏数量
     */
    @SerializedName(
        value = "fav_num", alternate = [
            "fav_cnt"
        ]
    )
    var favNum: Long? = null

    /**
     * 播放次数/热度
     */
    @SerializedName(
        value = "listennum", alternate = [
            "listen_num", "play_cnt"
        ]
    )
    var listenNum: Long? = null

    /**
     * 图片
     */
    @SerializedName(
        value = "pic_url", alternate = [
            "pic", "logo", "diss_pic"
        ]
    )
    var picUrl: String? = null

    /**
     * docid
     */
    @SerializedName(
        value = "docid"
    )
    var docId: String? = null

    @SerializedName(
        value = "owner_flag"
    )
    var ownerFlag: Int? = null

    /**
     * 创建者；未下发时由 creatorName、creatorUin、creatorPic 组装
     */
    @SerializedName(
        value = "creator"
    )
    /**
     * If the payload gave no creator object but any of creatorName, creatorUin or creatorPic is
     * set, the getter builds one once and stores it in the backing field, so later changes to
     * those flat fields are not reflected.
     */
    var creator: FolderCreator? = null
        get() {
            if (field == null && (creatorName != null || creatorUin != null || creatorPic != null)) {
                field = FolderCreator().apply {
                    name = creatorName ?: ""
                    // toLong throws NumberFormatException when the uin text is not a plain
                    // integer, for example an empty string.
                    uin = creatorUin?.toLong()
                    avatarUrl = creatorPic
                }
            }
            return field
        }

    /**
     * Only id and name appear, for example Folder(id='123', name='Mix').
     */
    override fun toString(): String {
        return "Folder(id='$id', name='$name')"
    }
}
