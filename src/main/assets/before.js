/*
 * Read by IFBaseContentUI into each report's or form's script scope before the scope's own
 * objects are put in (javaContext, jsContext, jssessionid, globalObject, options, contentPane,
 * window). The FR object that hyperlinks, widget events and report events call: each function
 * hands its work to the app's script classes (com.fr.android.script). Callbacks go to the Java
 * side as their source text, which it compiles and calls in the scope.
 */
var FR = {};
var _script = Packages.com.fr.android.script;

/* Calls fn with the given this; a script error is logged and gives undefined. */
FR.tc = function (fn, self) {
    try {
        return fn.call(self);
    } catch (e) {
        Packages.com.fr.android.stable.IFLogger.error("error in script: " + e);
    }
};

FR.ajax = function (config) {
    _script.IFJSAjax.doAjax(javaContext, window, config);
};

FR.doHyperlinkByPost = function (url, config) {
    _script.IFJSDoHyperlink.doHyperlinkByPost(javaContext, window, typeof url == "object" ? JSON.stringify(url) : url,
        config === undefined ? null : config, jssessionid);
};

FR.doHyperlinkByGet = function (url, config) {
    _script.IFJSDoHyperlink.doHyperlinkByGet(javaContext, window, typeof url == "object" ? JSON.stringify(url) : url,
        config === undefined ? null : config, jssessionid);
};

/* Finds the device's location and calls callback("success", "lat,lng"). */
FR.location = function (callback) {
    _script.IFLocationHelper.location(javaContext, window, String(callback));
};

FR.sentMail = function (mail) {
    _script.IFJSWebUtils.sentMail(javaContext, JSON.stringify(mail));
};

FR.logoutApp = function () {
    _script.IFJSWebUtils.logoutApp(javaContext, window);
};

FR.getChart = function (name) {
    return _script.IFJSWebUtils.getChart(name);
};

FR.Msg = {
    toast: function (message) {
        _script.IFMessage.toast(javaContext, String(message));
    },
    alert: function (title, message, callback) {
        _script.IFMessage.alert(javaContext, window, String(title), String(message), callback ? String(callback) : "");
    },
    confirm: function (title, message, callback) {
        _script.IFMessage.confirm(javaContext, window, String(title), String(message), callback ? String(callback) : "");
    },
    prompt: function (title, label, value, callback) {
        _script.IFMessage.prompt(javaContext, window, String(title), String(label), value == null ? "" : String(value),
            callback ? String(callback) : "");
    }
};

function alert(message) {
    FR.Msg.toast(message);
}

function setTimeout(fn, time) {
    return _script.IFJSTimer.setTimeout(javaContext, window, String(fn), time || 0, jssessionid);
}

function setInterval(fn, time) {
    return _script.IFJSTimer.setInterval(javaContext, window, String(fn), time || 0, jssessionid);
}

function clearInterval(id) {
    _script.IFJSTimer.clearInterval(String(id), jssessionid);
}

var clearTimeout = clearInterval;

/* The report's content pane, as the web's scripts reach it. */
function _g() {
    return contentPane;
}
