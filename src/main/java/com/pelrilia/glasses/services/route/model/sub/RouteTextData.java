package com.pelrilia.glasses.services.route.model.sub;

/**
 * A text sent up to an agent (for example a scene's confirmation such as "ENSURE_UNLOCK").
 */
public class RouteTextData extends BaseData {
    public String content;
}
