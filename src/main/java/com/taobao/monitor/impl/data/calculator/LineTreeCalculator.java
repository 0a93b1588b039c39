/*
 * Computes what fraction of a container's on-screen rectangle is covered by child rectangles,
 * using a sweep line along x and a lazily built segment tree over y. Each rectangle, padded on
 * every side, becomes a start line at its left edge and an end line at its right edge. The lines
 * are sorted by x and replayed into the tree, and between consecutive x positions the covered y
 * length times the x distance is summed. That sum divided by the container area is the rate, and
 * the Line objects return to a static pool after each call.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

import com.taobao.monitor.impl.data.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class LineTreeCalculator {

    private final static String TAG = "LineTreeCoveredCalculator";

    // padding 意味着每个block都扩张 padding 个像素。
    private final int padding;
    /**
     * Passed to updateTree: start lines add one cover and end lines remove one.
     */
    private static final boolean ADD_DELTA = true;
    private static final boolean REMOVE_DELTA = false;

    public LineTreeCalculator(int padding){
        this.padding = padding;
    }

    // 生成扫描线
    private List<Line> buildLines(int top, int bottom, int left, int right, List<ViewInfo> blocks){
        List<Line> lines = new ArrayList<Line>();
        for (ViewInfo b: blocks){
            // Vertical range of the padded block clipped to the container; with padding 30, a
            // block at y 100..200 inside a 0..1000 container gives 70..230, and a block wholly
            // above or below gives from > to and is skipped.
            int lineRangeFrom = Math.max(top, b.top - padding);
            int lineRangeTo = Math.min(bottom, b.bottom + padding);
            if(lineRangeFrom > lineRangeTo){
                continue;
            }

            // 生成区域的左边线和右边线
            int leftVal = b.left - padding >= left ? b.left - padding : left;
            Line left1 = Line.obtain(leftVal, lineRangeFrom, lineRangeTo);
            left1.type = Line.TYPE_START;
            int rightVal = b.right + padding > right ? right : b.right + padding;
            Line right1 = Line.obtain(rightVal, lineRangeFrom, lineRangeTo);
            right1.type = Line.TYPE_END;
            lines.add(left1);
            lines.add(right1);
        }
        return lines;
    }

    // 用扫描线更新线段树，起始线覆盖次数+1，终止线覆盖次数-1
    private void updateTree(Tree tree, Line line, boolean isAdd){
        int treeStart = tree.start;
        int treeEnd = tree.end;
        // The line spans this whole node, so the node's count changes and the same change is
        // pushed into any existing children to keep their counts in step.
        if(line.from <= treeStart && line.to >= treeEnd){
            // 当前线段完全cover了treeNode的区间，则直接+1.
            if(isAdd){
                tree.count = tree.count + 1;
            }else{
                tree.count = tree.count - 1;
            }
            // PushDown
            if(tree.left != null){
                updateTree(tree.left, line, isAdd);
            }
            if(tree.right != null){
                updateTree(tree.right, line, isAdd);
            }

            // A positive count means every cell of [start, end] is covered, so covered is the
            // inclusive length; otherwise it is the sum of the children's covered lengths.
            if(tree.count > 0){
                // 如果一个点的计数>0，说明这条子树目前都被覆盖了。
                tree.covered = treeEnd - treeStart + 1;
            }else{
                // PushUp
                tree.covered = 0;
                if(tree.left != null){
                    tree.covered += tree.left.covered;
                }
                if(tree.right != null){
                    tree.covered += tree.right.covered;
                }
            }
        }else{
            // Partial overlap: split at the midpoint, which belongs to the left half, create
            // missing children with the parent's current count, and recurse only into halves the
            // line touches.
            int treeMid = (treeStart + treeEnd) / 2;
            if (treeMid >= line.from) {
                // PushDown
                if (tree.left == null) {
                    // 切割的中线treeMid直接划分到左边。
                    tree.left = new Tree(tree.count, treeStart, treeMid);
                }
                updateTree(tree.left, line, isAdd);
            }
            if (treeMid < line.to) {
                // PushDown
                if (tree.right == null) {
                    tree.right = new Tree(tree.count, treeMid + 1, tree.end);
                }
                updateTree(tree.right, line, isAdd);
            }
            // PushUp
            tree.count = minChildCount(tree);
            if(tree.count > 0){
                // 如果一个点的计数>0，说明这条子树目前都被覆盖了。
                tree.covered = treeEnd - treeStart + 1;
            }else{
                // PushUp
                tree.covered = 0;
                if(tree.left != null){
                    tree.covered += tree.left.covered;
                }
                if(tree.right != null){
                    tree.covered += tree.right.covered;
                }
            }
        }
    }

    // 只有左右子树都可用的区间，看做是有效覆盖
    private int minChildCount(Tree node){
        // A missing child stands for a half never split, which still has the node's own count.
        int leftCount = node.left == null ? node.count : node.left.count;
        int rightCount = node.right == null ? node.count : node.right.count;
        return Math.min(leftCount, rightCount);
    }

    // 按扫描线顺序累加被覆盖的面积
    private int sumUncovered(int top, int bottom, List<Line> lineArray){
        int uncoveredArea = 0;
        final Tree root = new Tree(0, top, bottom);
        // root.covered starts at 0, so the gap before the first line adds no area; the sum
        // returned is the covered area.
        int lastPos = 0;
        for(Line line: lineArray){
            // Area is added only when x advances, using the coverage left by all earlier lines.
            // covered counts inclusive cells, so a line over y 0..100 gives 101 and a height of
            // 100; a start line at x 10 followed by the next line at x 40 adds 30 * 100 = 3000.
            if(line.position > lastPos){
                // 当一条新行的起始位置，大于上一个循环停止的位置的时候，那么要加入这个间隙。
                if(root.covered > 1){
                    // 需要先减去1，因为：
                    // 假设有个场景：右边界为3的盒子，包含了[2,3)这个区间的内容。那么右边界记为2，这样可以让长度和索引保持一致。
                    uncoveredArea += (line.position -lastPos) * (root.covered - 1);
                }
                lastPos = line.position;
            }
            // Start lines add cover; end lines remove it.
            updateTree(root, line, line.type == Line.TYPE_START ? ADD_DELTA : REMOVE_DELTA);
        }
        return uncoveredArea;
    }


    private static class LineComparator implements Comparator<Line>{
        @Override
        public int compare(Line o1, Line o2) {
            // Orders by x; at the same x, start lines sort before end lines.
            if(o1.position < o2.position){
                return -1;
            }else if(o1.position == o2.position){
                if(o1.type == o2.type){
                    return 0;
                }else if(o1.type == Line.TYPE_START){
                    return -1;
                }else{
                    return 1;
                }
            }else{
                return 1;
            }
        }
    }

    // 计算覆盖率
    public float calculateCoverRate(View root,List<ViewInfo> viewInfos,View focusView) {
        if (viewInfos == null || viewInfos.size() == 0){
            return 0.0F;
        }

        // The container's rectangle, relative to focusView as in ViewInfo.obtainForView, is
        // clamped to the screen and becomes the sweep area.
        int[] rootPos = ViewUtils.getRelativeLocation(root, focusView);

        int top = rootPos[1];
        int bottom = rootPos[1] + root.getHeight();

        // 如果root在屏幕外，拿不到root宽高
        top = Math.max(0, top);
        bottom = Math.min(ViewUtils.screenHeight, bottom);
        int left = rootPos[0];
        int right = rootPos[0] + root.getWidth();
        left = Math.max(0, left);
        right = Math.min(ViewUtils.screenWidth, right);

        int areaWidth = right - left;
        int areaHeight = bottom - top;
        areaWidth = areaWidth > 0 ? areaWidth : 0;
        areaHeight = areaHeight > 0 ? areaHeight : 0;
        // An empty or fully off-screen container returns 0 instead of dividing by zero.
        int area = areaWidth * areaHeight;
        if (area == 0){
            return 0.0F;
        }

        // 将cover矩形制造成扫描线
        List<Line> lineArray = buildLines(top, bottom, left, right, viewInfos);
        // If every block was clipped away there are no lines and the rate is 0.
        if (lineArray.size() == 0){
            return 0.0F;
        }

        // 给扫描线排序
        Collections.sort(lineArray, new LineComparator());

        // 计算扫描线总的覆盖面积
        int uncoveredArea = sumUncovered(top, bottom, lineArray);

        // 计算覆盖率
        float coverRate = uncoveredArea * 1.0F / area;
        // 回收Line
        for (Line line :lineArray){
            // Lines return to the pool only after the sum is computed; the pool keeps at most 100
            // and drops the rest.
            if (line != null){
                line.recycle();
            }
        }
        return coverRate;
    }

    private static class Line{

        // 扫描线的起点在第from个格子，终点在to个格子。
        int position;
        /**
         * position is the x of the edge; from and to are the inclusive y range it covers.
         */
        int from;
        int to;
        // type 0： 起始，1：终点，为了删除区间使用。比如: A -> |--------|  B -> |-----|
        // B 删除时候，无其他的标记的话，A 也会误删。
        private static final int TYPE_START = 0;
        private static final int TYPE_END = 1;
        private static final int MAX_POOL_SIZE = 100;
        int type;
        private static Queue<Line> pool = new LinkedList<Line>();

        /**
         * Reuses a pooled Line when one is available; type is not set here, so callers assign it.
         */
        private static Line obtain(int position, int from, int to) {
            Line line = pool.poll();
            if(line == null){
                line = new Line();
            }
            line.position = position;
            line.from = from;
            line.to = to;
            return line;
        }

        private void recycle() {
            if (pool.size() < MAX_POOL_SIZE){
                pool.add(this);
            }
        }
    }
    private static class Tree{
        Tree left = null, right = null;
        int start, end; // 线段树属性。把区间[start，end]划分到这个子树。
        int covered; // 表示在树的start到end的区间内，有效的覆盖度。
        int count; // 左右子树在[start，end]中均满足的覆盖次数。
        // 覆盖次数大于0时，整个区间都算被覆盖
        Tree(int initialCount, int from, int to){
            // A child created under a covered parent starts fully covered and takes the parent's
            // count.
            if(initialCount > 0){
                covered = to - from + 1;
            }
            count = initialCount;
            start = from;
            end = to;
        }
    }

}
