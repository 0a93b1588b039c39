package com.taobao.wireless.tbShortUrl.helper;

import android.os.AsyncTask;

import com.taobao.wireless.tbShortUrl.util.ShortUrlUtil;

/**
 * HTTP请求异步任务
 */
public class HttpAsyncTask extends AsyncTask<Object, Object, Object>{
    
    private String url;
    
    private Integer type;
    
    private Long id;
    
    public HttpAsyncTask(String url, Integer type, Long id) {
        this.url = url;
        this.type = type;
        this.id = id;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the type
     */
    public Integer getType() {
        return type;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override protected Object doInBackground(Object... params) {
        return ShortUrlUtil.encodeOriginal(url, id, type);
    }

    /**
     * @param type the type to set
     */
    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
