package com.fr.android.parameter.data;

import java.util.List;
import java.util.Map;

/**
 * Receives the linkage of a form: the widgets that depend on a changed widget.
 */
public interface IFWidgetLinkHandler {

    /**
     * Resets the linked widgets and gives them the new parameters.
     */
    void doRefreshLinkedWidget(Map<String, String> paraPair, List<String> linkedWidgets);

    /**
     * Shows the bubble that counts the linked widgets still to visit.
     */
    void doMakeNotificationBubble(List<String> linkedWidgets);

    void doClickBubble();

    void doRefreshLayout(String widgetName);
}
