/*
 * Scores a page's coverage by projecting collected view rectangles onto the x and y axes instead
 * of measuring area. ViewInfoCollector splits the views into valid and invalid lists, and each
 * list becomes sorted x and y intervals. The invalid intervals are merged, and on each axis the
 * union length of the valid intervals minus their overlap with invalid ones is divided by the page
 * width or height. Each axis ratio is mapped to at most 0.4 and the two are added. setViews must
 * run before calculate, and every interval and view record is recycled before it returns.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.custom.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 功能：收集所有的ViewInfo并计算出性能覆盖率，性能覆盖率为x轴方向覆盖率和y轴方向覆盖率之和
 * 实现方式：ViewInfoCollector收集所有的ViewInfo，并按x轴y轴分解成Line集合，再通过合并Line集合计算出x轴和y轴Line集合的总长度
 */
public class ShadowCalculator implements ICalculator{
    private View rootView;
    private View focusView;
    // 为了防止频繁GC，部分成员变量使用对象复用来优化
    private final List<Line> validXLines = new ArrayList<Line>();
    private final List<Line> validYLines = new ArrayList<Line>();
    private final List<Line> invalidXLines = new ArrayList<Line>();
    private final List<Line> invalidYLines = new ArrayList<Line>();

    // 当前页面
    private final Page page;

    // 页面名称
    private final String pageName;

    // 宽高覆盖率阈值，超过阈值时该方向覆盖率记为0.4，否则折半
    private static final float WIDTH_RATIO_LIMIT = 0.6f;
    /**
     * Width ratios above 0.6 and height ratios above 0.8 become 0.4; lower ratios are halved, so
     * they contribute at most 0.3 and 0.4.
     */
    private static final float HEIGHT_RATIO_LIMIT = 0.8f;

    /**
     * 构造器初始化
     * @param page 当前页面
     */
    public ShadowCalculator(Page page){
        this.page = page;
        // Special and custom pages use the full page name; only dumpState reads it.
        if(page.isSpecialPage() || page.isCustomPage()){
            pageName = page.getFullPageName();
        }else{
            pageName = page.getPageName();
        }
    }

    /**
     * 合并已排序的Line集合，扣除与无效范围的交叉区域长度，计算实际覆盖长度
     * @param validLines 有效范围的Line集合
     * @param invalidLines 无效范围的Line集合
     * @return x轴/y轴上的一个方向的覆盖率长度
     */
    private int calculateCoverLength(List<Line> validLines,List<Line> invalidLines){
        int sumLength = 0;
        int curLength = 0;
        // [lineBegin,lineEnd) 表示当前线段覆盖范围
        int lineBegin = 0;
        int lineEnd = 0;
        // Walks intervals sorted by start and merges overlapping ones into the run [lineBegin,
        // lineEnd). For valid [0,50), [30,80), [100,120) and merged invalid [60,110), [0,80) gives
        // 80 minus 20 and [100,120) gives 20 minus 10, for a total of 70. Intervals that only
        // touch stay separate runs.
        for(int i=0;i<validLines.size();i++){
            // 拼接或转折点
            Line newLine = validLines.get(i);
            // 判断是拼接
            if(lineEnd <= newLine.start){
                // 代表不连续
                sumLength += (curLength - overlapLength(lineBegin,lineEnd,invalidLines));
                // The finished run has just been added; on the first interval that run is the
                // empty [0,0) and adds nothing.
                lineBegin = newLine.start;
                lineEnd = newLine.end;
                curLength = lineEnd - lineBegin;
            }else{
                // 到这里代表一定拼接了，并且 newLine.begin >= lineBegin 一定成立
                if(lineEnd < newLine.end){
                    // An overlapping interval extends the run; one inside it changes nothing.
                    lineEnd = newLine.end;
                    curLength = newLine.end - lineBegin;
                }
            }
        }
        // 最后一段也要叠加
        sumLength += (curLength - overlapLength(lineBegin,lineEnd,invalidLines));
        // The last run is added only after the loop.
        return sumLength;
    }

    /**
     * 顺序查找，算出[begin,end]覆盖无效Line集合的覆盖长度
     * @param begin 开始下标
     * @param end 结束下标
     * @param invalidLines 已合并的无效Line集合
     * @return [begin,end]覆盖无效Line集合的覆盖长度
     */
    private int overlapLength(int begin,int end,List<Line> invalidLines){
        int overlap = 0;
        if(invalidLines != null){
            for(Line invalidLine : invalidLines){
                // Relies on invalidLines being sorted and merged: intervals ending before begin
                // are skipped, and the scan stops at the first one that starts after end.
                if(invalidLine.end < begin){
                    continue;
                }
                if(end < invalidLine.start){
                    break;
                }
                // Adds the part shared with [begin, end); intervals that only touch add 0.
                overlap += (Math.min(invalidLine.end,end) - Math.max(invalidLine.start,begin));
            }
        }
        return overlap;
    }

    /**
     * 按x轴y轴分解成Line集合
     * @param viewList viewList
     */
    private void splitIntoLines(List<ViewInfo> viewList, List<Line> xLines, List<Line> yLines){
        if(viewList == null){
            return;
        }
        for (ViewInfo viewInfo : viewList){
            // Each view contributes its horizontal and vertical extent as separate intervals; both
            // lists are sorted by start afterwards.
            Line lineX = Line.obtain(viewInfo.left,viewInfo.right);
            Line lineY = Line.obtain(viewInfo.top,viewInfo.bottom);
            xLines.add(lineX);
            yLines.add(lineY);
        }
        Collections.sort(xLines);
        Collections.sort(yLines);
    }

    // 无效范围存在交叉的View例如：（0,35）的View和（10,15）的View
    // 需要预先合并后再交给OverlapLength来处理，否则计算的无效覆盖无法去除无效长度35，
    // 当看到（10,15）View时，只能去掉无效长度5
    private List<Line> mergeLines(List<Line> invalidLines){
        List<Line> lines = new ArrayList<Line>();
        int lineBegin = 0,lineEnd = 0;
        for(int i=0;i<invalidLines.size();i++){
            // 拼接或转折点
            Line newLine = invalidLines.get(i);
            // 判断是拼接
            if(lineEnd <= newLine.start){
                // 代表不连续
                lines.add(Line.obtain(lineBegin,lineEnd));
                // Same merge as calculateCoverLength, but the runs are kept; because the state
                // starts at 0, the first interval first emits a zero-length [0,0) run, which
                // overlapLength counts as 0.
                lineBegin = newLine.start;
                lineEnd = newLine.end;
            }else{
                // 到这里代表一定拼接了
                if(lineEnd < newLine.end){
                    lineEnd = newLine.end;
                }
            }
        }
        // The final run is added unless it is empty, so an empty input yields an empty list.
        if(lineBegin != lineEnd){
            lines.add(Line.obtain(lineBegin,lineEnd));
        }
        return lines;
    }

    // 拼接过程状态
    private void dumpState(List<ViewInfo> validViewList, List<ViewInfo> invalidViewList, float widthRatio, float heightRatio, boolean hasEditFocus){
        // Builds debug text of the page name, both mapped axis values, edit focus, then the
        // invalid and valid views through ViewInfo.toString.
        StringBuilder builder = new StringBuilder(pageName);
        builder.append("\nwidthCoverRate\uff1a");
        builder.append(widthRatio);
        builder.append(" heightCoverRate\uff1a");
        builder.append(heightRatio);
        builder.append("\neditFocus\uff1a" + hasEditFocus);
        builder.append("\n");
        int invalidCount = invalidViewList.size();
        if(invalidCount > 0){
            builder.append("invalidViewList\uff1a");
            for(int j = 0;j < invalidViewList.size();j++){
                // 记录无效覆盖的View
                builder.append(invalidViewList.get(j));
                builder.append("\n");
            }
        }
        int validCount = validViewList.size();
        if(validCount > 0){
            builder.append("validViewList\uff1a");
            for(int i = 0;i < validViewList.size();i++){
                // 记录有效覆盖的View
                builder.append(validViewList.get(i));
                builder.append("\n");
            }
        }
    }

    private void recycleLines(List<Line> xLines){
        if(xLines != null){
            for(Line line : xLines){
                line.recycle();
            }
            // Lines go back to the pool and the list is cleared so the field lists start empty on
            // the next pass.
            xLines.clear();
        }
    }

    private void recycleViews(List<ViewInfo> viewInfoList, List<Line> xLines, List<Line> yLines){
        if(viewInfoList != null){
            for(ViewInfo viewInfo : viewInfoList){
                viewInfo.recycle();
            }
            viewInfoList.clear();
        }
        recycleLines(xLines);
        recycleLines(yLines);
    }

    /**
     * 模型计算，得出画布覆盖率，分别为x轴，y轴，总的覆盖率
     */
    @Override
    public CalculateResult calculate(){

        ViewInfoCollector infoCollector = new ViewInfoCollector(rootView, focusView);
        List<ViewInfo> validViewList = new ArrayList<ViewInfo>();
        List<ViewInfo> invalidViewList = new ArrayList<ViewInfo>();
        // Fills both lists; the edit view is read here, before release() further down.
        infoCollector.collect(validViewList,invalidViewList);//收集所有的ViewInfo
        View editView = infoCollector.getEditView();

        splitIntoLines(validViewList, validXLines, validYLines);
        splitIntoLines(invalidViewList, invalidXLines, invalidYLines);

        // 合并无效覆盖的Line
        List<Line> mergeInvalidXLines = mergeLines(invalidXLines);
        List<Line> mergeInvalidYLines = mergeLines(invalidYLines);

        // 计算覆盖率
        float widthCoverRate = (float) calculateCoverLength(validXLines, mergeInvalidXLines) / page.getPageWidth();
        if(widthCoverRate > WIDTH_RATIO_LIMIT){
            widthCoverRate = 0.4f;
        }else{
            widthCoverRate *= 0.5f;
        }
        float heightCoverRate = (float) calculateCoverLength(validYLines, mergeInvalidYLines) / page.getPageHeight();
        if(heightCoverRate > HEIGHT_RATIO_LIMIT){
            heightCoverRate = 0.4f;
        }else{
            heightCoverRate *= 0.5f;
        }

        // The dump runs before recycling because it reads the view lists.
        if(DynamicConstants.needDebugInfo){
            dumpState(validViewList,invalidViewList,widthCoverRate,heightCoverRate,infoCollector.isEditFocus());
        }

        // 回收
        recycleViews(validViewList, validXLines, validYLines);
        recycleViews(invalidViewList, invalidXLines, invalidYLines);
        recycleLines(mergeInvalidXLines);
        recycleLines(mergeInvalidYLines);
        infoCollector.release();

        // Sum of the two mapped axis values, so it never exceeds 0.8.
        float totalCoverRate = widthCoverRate + heightCoverRate;
        boolean editFocus = infoCollector.isEditFocus();

        // An edit view that is also the focus view is not reported.
        if(editView == focusView){
            editView = null;
        }

        return new CalculateResult(ShadowCalculator.class,totalCoverRate,editFocus,editView);
    }

    /**
     * 设置Calculator的当前页面
     * @param rootView rootView
     */
    @Override
    public void setViews(View rootView , View focusView){
        this.rootView = rootView;
        this.focusView = focusView;
    }

    /**
     * 区域线条
     */
    public static class Line implements Comparable<Line>{
        private static final int MAX_POOL_SIZE = 100;
        int start;
        int end;
        private static Queue<Line> pool = new LinkedList<Line>();
        // 从pool中获取一个元素，如果获取失败需要new
        public static Line obtain(int start,int end){
            // Returns a pooled Line when one is available, otherwise a new one.
            Line line = pool.poll();
            if(line == null){
                line = new Line();
            }
            line.start = start;
            line.end = end;
            return line;
        }

        @Override
        public int compareTo(@NonNull Line line) {
            // Orders by start only; equal starts compare as 0, and Collections.sort, being stable,
            // keeps their list order.
            if(this.start > line.start){
                return 1;
            }else if(this.start == line.start){
                return 0;
            }else{
                return -1;
            }
        }

        /**
         * 回收
         */
        public void recycle(){
            if(pool.size() < MAX_POOL_SIZE){
                pool.add(this);
            }
            // Coordinates are reset whether or not the Line fits into the 100-entry pool.
            this.start = 0;
            this.end = 0;
        }
    }

}
