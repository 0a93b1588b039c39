package com.alibaba.wow.baselibrary.model

/**
 * 分组数据的基类。
 *
 * @param title 分组标题
 * @param items 分组中的子项列表
 */
abstract class GroupData<T>(
    title: String,
    items: List<T> = emptyList()
) {
    // 分组标题
    private var title: String = ""

    // 分组中的子项列表私有化
    private val items: MutableList<T> = mutableListOf()

    // 分组是否展开
    private var expanded: Boolean = true

    /**
     * Items are copied, so later changes to the passed list do not reach the group.
     */
    init {
        this.title = title
        this.items.addAll(items)
    }

    /**
     * 向分组中添加一个新的子项。
     *
     * @param item 要添加的子项数据
     * @return 当前的分组数据实例
     */
    fun addItem(item: T): GroupData<T> {
        // Setters and adders return this so calls can be chained.
        items.add(item)
        return this
    }

    /**
     * 向分组中添加多个子项。
     *
     * @param items 要添加的多个子项数据
     * @return 当前的分组数据实例
     */
    fun addItems(items: List<T>): GroupData<T> {
        this.items.addAll(items)
        return this
    }

    /**
     * 获取指定位置的子项数据。
     *
     * @param position 子项的位置
     * @return 子项数据，如果位置无效则返回null
     */
    fun getItem(position: Int): T? {
        // Negative or out-of-range positions return null instead of throwing.
        return items.getOrNull(position)
    }

    /**
     * 获取分组中子项的数量。
     *
     * @return 子项的数量
     */
    fun getItemCount(): Int {
        return items.size
    }

    /**
     * 获取分组中含有所有子项的列表。
     *
     * @return 分组中所有子项的列表
     */
    fun getItems(): MutableList<T> {
        // This is the live internal list, so changes made through it change the group directly.
        return items
    }

    /**
     * 获取分组的标题。
     *
     * @return 分组的标题
     */
    fun getTitle(): String {
        return title
    }

    /**
     * 判断分组是否展开。
     *
     * @return 如果分组展开则返回true，否则返回false
     */
    fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * 设置分组的展开状态。
     *
     * @param expanded 分组的展开状态
     * @return 当前的分组数据实例
     */
    fun setExpanded(expanded: Boolean): GroupData<T> {
        this.expanded = expanded
        return this
    }

    /**
     * 设置分组中的子项列表。
     *
     * @param items 新的子项列表
     * @return 当前的分组数据实例
     */
    fun setItems(items: List<T>): GroupData<T> {
        // Clearing first means passing this group's own getItems() list leaves the group empty.
        this.items.clear()
        this.items.addAll(items)
        return this
    }

    /**
     * 设置分组的标题。
     *
     * @param title 新的分组标题
     * @return 当前的分组数据实例
     */
    fun setTitle(title: String): GroupData<T> {
        this.title = title
        return this
    }

    /**
     * 切换分组的展开状态。
     *
     * @return 当前的分组数据实例
     */
    fun toggleExpanded(): GroupData<T> {
        expanded = !expanded
        return this
    }
}
