/*
 * The network map page: draws map.svg and talks to the app through the MapView bridge
 * (MapView.jsonHandler('{"event": ..., "data": {...}}'), MapView.showLog, MapView.showToast).
 */
var Melvovio = Melvovio || {};
Melvovio.Map = (function () {
    var svg = null;
    var markers = {from: null, to: null};
    var route = null;

    function send(event, data) {
        MapView.jsonHandler(JSON.stringify({event: event, data: data || {}}));
    }

    function log(message) {
        MapView.showLog(message);
    }

    function station(code) {
        var element = document.getElementById(code);
        return element && element.getAttribute('class') === 'station' ? element : null;
    }

    function position(element) {
        return {x: parseInt(element.getAttribute('data-x'), 10), y: parseInt(element.getAttribute('data-y'), 10)};
    }

    /* where the marker sits against the station: to the left when the station is in the right half of the map */
    function alignment(point) {
        return point.x > svg.viewBox.baseVal.width / 2 ? 'left' : 'right';
    }

    function stationData(element) {
        var point = position(element);
        return {code: element.id, coords: point, alignment: alignment(point)};
    }

    function bounds(codes) {
        var box = null;
        codes.forEach(function (code) {
            var element = station(code);
            if (!element) {
                return;
            }
            var p = position(element);
            if (!box) {
                box = {left: p.x, top: p.y, right: p.x, bottom: p.y};
            } else {
                box.left = Math.min(box.left, p.x);
                box.top = Math.min(box.top, p.y);
                box.right = Math.max(box.right, p.x);
                box.bottom = Math.max(box.bottom, p.y);
            }
        });
        return box || {left: 0, top: 0, right: 0, bottom: 0};
    }

    function setFaded(element, faded) {
        element.style.opacity = faded ? '0.2' : '1';
    }

    function highlight(legs) {
        var clusters = {};
        var services = {};
        legs.forEach(function (leg) {
            services[leg.service] = true;
            leg.clusters.forEach(function (code) {
                clusters[code] = true;
            });
        });
        Array.prototype.forEach.call(svg.querySelectorAll('.station'), function (element) {
            setFaded(element, !clusters[element.id]);
        });
        Array.prototype.forEach.call(svg.querySelectorAll('.line'), function (element) {
            setFaded(element, !services[element.getAttribute('data-service')]);
        });
    }

    function onTap(event) {
        var element = event.currentTarget;
        send('station:tap', stationData(element));
    }

    return {
        init: function (svgText) {
            var holder = document.getElementById('map');
            holder.innerHTML = svgText;
            svg = holder.querySelector('svg');
            Array.prototype.forEach.call(svg.querySelectorAll('.station'), function (element) {
                element.addEventListener('click', onTap);
            });
            var box = svg.viewBox.baseVal;
            var codes = Array.prototype.map.call(svg.querySelectorAll('.station'), function (element) {
                return element.id;
            });
            send('initialised', {width: box.width, height: box.height, bounds: bounds(codes)});
            return 'initialised';
        },

        addMarker: function (code, type) {
            if (markers[type]) {
                markers[type].removeAttribute('data-marker');
            }
            var element = code ? station(code) : null;
            markers[type] = element;
            if (element) {
                element.setAttribute('data-marker', type);
            } else {
                send('station:cleared', {type: type});
            }
            return type;
        },

        locateStation: function (code) {
            var element = station(code);
            if (element) {
                send('station:locate', stationData(element));
            }
        },

        getNearestStation: function (x, y) {
            var best = null;
            var bestDistance = Infinity;
            Array.prototype.forEach.call(svg.querySelectorAll('.station'), function (element) {
                var p = position(element);
                var distance = Math.pow(p.x - x, 2) + Math.pow(p.y - y, 2);
                if (distance < bestDistance) {
                    best = element;
                    bestDistance = distance;
                }
            });
            if (best) {
                send('station:nearest', {code: best.id});
            }
        },

        showRoute: function (json) {
            route = typeof json === 'string' ? JSON.parse(json) : json;
            highlight(route.legs);
            var clusters = [];
            route.legs.forEach(function (leg) {
                clusters = clusters.concat(leg.clusters);
            });
            send('map:showRoute', {bounds: bounds(clusters), clusters: clusters.filter(station).map(function (code) {
                return stationData(station(code));
            })});
            return clusters.length;
        },

        showLeg: function (index) {
            if (!route) {
                return;
            }
            var leg = route.legs[parseInt(index, 10)];
            if (leg) {
                highlight([leg]);
                send('map:showLeg', {leg: parseInt(index, 10), bounds: bounds(leg.clusters)});
            }
        },

        returnToRoute: function () {
            if (route) {
                Melvovio.Map.showRoute(route);
            }
        },

        clear: function () {
            route = null;
            Array.prototype.forEach.call(svg.querySelectorAll('.station, .line'), function (element) {
                setFaded(element, false);
            });
            send('map:clear', {});
        },

        debugMode: function (on) {
            log('debug mode ' + on);
            send('debug', {on: on});
        },

        showBackground: function (on) {
            document.getElementById('mw-background').style.display = on ? '' : 'none';
        }
    };
})();
