/*
 * Holds a level range with an optional analytic name. The two-argument constructor leaves level at
 * 0 and analytic empty.
 */
package app.subscription.ui

class AnalyticEvent {
    var analytic: String = ""
    var level = 0
    var minLevel = 0
    var maxLevel = 0

    constructor(_level: Int, _minLevel: Int, _maxLevel: Int, analytic: String) {
        level = _level
        minLevel = _minLevel
        maxLevel = _maxLevel
        this.analytic = analytic
    }

    constructor(_minLevel: Int, _maxLevel: Int) {
        minLevel = _minLevel
        maxLevel = _maxLevel
        analytic = ""
    }
}
