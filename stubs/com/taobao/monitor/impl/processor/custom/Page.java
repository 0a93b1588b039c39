// Stand-in for the APM monitor's page description (name, size, kind).
package com.taobao.monitor.impl.processor.custom;

public class Page {
    private final String pageName;
    private final String fullPageName;
    private final int pageWidth;
    private final int pageHeight;
    private final boolean customPage;
    private final boolean specialPage;

    public Page(String pageName, String fullPageName, int pageWidth, int pageHeight, boolean customPage,
                boolean specialPage) {
        this.pageName = pageName;
        this.fullPageName = fullPageName;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.customPage = customPage;
        this.specialPage = specialPage;
    }

    public String getPageName() { return pageName; }
    public String getFullPageName() { return fullPageName; }
    public int getPageWidth() { return pageWidth; }
    public int getPageHeight() { return pageHeight; }
    public boolean isCustomPage() { return customPage; }
    public boolean isSpecialPage() { return specialPage; }
}
