package com.fr.android.parameter.data;

/**
 * Loads the data of a parameter editor on request of its core view: the list of choices, a
 * search, and the nodes of a tree.
 */
public interface IFParaDataHandler {

    void doLoadData();

    void doSearchData(String keyword);

    void doSaveValue(String value);

    void doLoadRoot();

    void exitSearch();

    void doSearchNode(String keyword);

    void doLoadAllChild2Leaf(IFParaTreeNode node);

    void doLoadNode(IFParaTreeNode node);
}
