// Stand-in for the product web client's in-page API on the stand-in server's viz page
// (VizClientHandler): tab.ServerCommands.executeServerCommand, tab.CommandController with its e2e
// automation hooks, and the page's sheet tabs and categorical quick filters. It keeps the world (the
// application pres model) in the page, built from VIZ_BOOTSTRAP ({workbook, showTabs, sheets:
// [{name, url, isDashboard, worksheets}], current, filters: {worksheet: [{field, members}]}}), runs
// each command it is sent a moment later, as a server would answer, and answers with the world the
// command leaves. Commands it does not know go to the error callback. A worksheet's marks are the
// values its first quick filter keeps (tuple id: the value's index + 1); a select command selects
// marks by tuple id.
(function () {
  'use strict';
  var boot = window.VIZ_BOOTSTRAP;
  var current = boot.current;
  var filters;
  var selected;
  var pending = 0;
  var contentReady = true;

  function resetFilters() {
    filters = {};
    selected = {};
    Object.keys(boot.filters).forEach(function (worksheet) {
      filters[worksheet] = boot.filters[worksheet].map(function (f) {
        return { field: f.field, members: f.members, selected: f.members.map(function () { return true; }) };
      });
    });
  }

  function sheet(name) {
    return boot.sheets.filter(function (s) { return s.name === name; })[0];
  }

  function worksheetsOf(name) {
    return sheet(name).isDashboard ? sheet(name).worksheets : [name];
  }

  function filtersShown() {
    var shown = [];
    worksheetsOf(current).forEach(function (worksheet) {
      (filters[worksheet] || []).forEach(function (f) { shown.push({ worksheet: worksheet, filter: f }); });
    });
    return shown;
  }

  function marksOf(worksheet) {
    var f = (filters[worksheet] || [])[0];
    return !f ? [] : f.members.map(function (m, i) { return { id: i + 1, label: m, kept: f.selected[i] }; })
      .filter(function (mark) { return mark.kept; });
  }

  // "[Region]" and "[Orders].[none:Region:nk]" both show as "Region"
  function caption(field) {
    var name = field.replace(/^.*\[([^\]]*)\]$/, '$1').split(':');
    return name.length === 3 ? name[1] : name[0];
  }

  function world() {
    var zones = {};
    var visualIds = [];
    var id = 1;
    worksheetsOf(current).forEach(function (worksheet) {
      id++;
      visualIds.push({ worksheet: worksheet, dashboard: current });
      var tupleIDs = marksOf(worksheet).map(function (mark) { return mark.id; });
      zones[id] = { zoneID: id, worksheet: worksheet, zoneCommon: { zoneType: 'viz', zoneID: id, parentZoneID: 1 },
        presModelHolder: { visual: { visualIdPresModel: { worksheet: worksheet, dashboard: current }, worksheet: worksheet,
          geometry: '{"ri":[]}', vizData: tupleIDs.length ? { paneColumnsData: { vizPaneColumns: [{ columns: [{ tupleIDs: tupleIDs }] }] } } : undefined } } };
    });
    filtersShown().forEach(function (shown) {
      id++;
      var f = shown.filter;
      var items = f.members.map(function (m, i) { return { label: m, isSelected: f.selected[i] }; });
      zones[id] = { zoneID: id, worksheet: shown.worksheet, zoneCommon: { zoneType: 'filter', zoneID: id, parentZoneID: 1 },
        presModelHolder: { quickFilterDisplay: { quickFilter: { fn: f.field, quickFilterType: 'categorical',
          categoricalMode: 'check-list', categoricalFilter: { fn: f.field, isSearchable: false, domainTables: items } } } } };
    });
    return { renderMode: 'render-mode-client', presentationLayerNotifications: [],
      workbookPresModel: { workbookModified: false,
        sheetsInfo: boot.sheets.map(function (s) {
          return { name: s.name, isVisible: s.name === current, isDashboard: s.isDashboard, isStoryboard: false };
        }),
        dashboardPresModel: { sheetPath: { sheetName: current, isDashboard: sheet(current).isDashboard },
          sheetLayoutInfo: { repositoryUrl: boot.workbook + '/' + sheet(current).url },
          activeZoneId: 2, isStory: false, visualIds: visualIds, zones: zones } } };
  }

  function filterOf(params) {
    var field = params['global-field-name'];
    var found = filtersShown().filter(function (shown) {
      return shown.filter.field === field && (!params.worksheet || params.worksheet === shown.worksheet);
    })[0];
    if (!found) {
      throw new Error('No quick filter on ' + field + ' in ' + current);
    }
    return found.filter;
  }

  // filter-replace starts from nothing selected; every update type then adds and removes the
  // members it names (by index or by value)
  function updateFilter(f, params, toIndex) {
    if (params['filter-update-type'] === 'filter-replace') {
      f.selected = f.members.map(function () { return false; });
    }
    toIndex(params, 'add').forEach(function (i) { f.selected[i] = true; });
    toIndex(params, 'remove').forEach(function (i) { f.selected[i] = false; });
  }

  var commands = {
    'tabdoc:go-to-sheet': function (params) {
      if (!sheet(params.sheet)) {
        throw new Error('No sheet ' + params.sheet);
      }
      current = params.sheet;
      // the view's part of the URLs (also in the portal's #/[site/<site>/]views/... of the top page)
      var view = 'views/' + boot.workbook + '/' + sheet(current).url;
      history.replaceState(null, '', location.pathname.replace(/views\/.*/, view) + location.search);
      if (window.top !== window) {
        top.history.replaceState(null, '', top.location.href.replace(/views\/[^?#]*/, view).replace(/:iid=(\d+)/, function (m, n) {
          return ':iid=' + (Number(n) + 1);
        }));
      }
    },
    'tabsrv:ensure-layout-for-sheet-server': function (params) {
      commands['tabdoc:go-to-sheet']({ sheet: params['target-sheet'] });
    },
    'tabdoc:select': function (params) {
      if (!marksOf(params.worksheet).length) {
        throw new Error('No marks on ' + params.worksheet);
      }
      selected[params.worksheet] = params.selection['object-ids'];
    },
    'tabdoc:categorical-filter-by-index': function (params) {
      updateFilter(filterOf(params), params, function (p, what) { return p['filter-' + what + '-indices'] || []; });
    },
    'tabdoc:categorical-filter': function (params) {
      var f = filterOf(params);
      updateFilter(f, params, function (p, what) {
        return (p['filter-' + what] || []).map(function (value) { return f.members.indexOf(value); })
          .filter(function (i) { return i >= 0; });
      });
    },
    'tabsrv:revert-workbook-server': function () {
      current = boot.current;
      resetFilters();
    }
  };

  function Command(command, onSuccess, onError) {
    this.commandNamespace = command.commandNamespace;
    this.commandName = command.commandName;
    this.commandParams = command.commandParams || {};
    this.onSuccess = onSuccess;
    this.onError = onError;
  }
  Command.prototype.get_displayName = function () { return this.commandName; };

  function send(namespace, name, params) {
    window.global.tab.CommandController.SendCommand(new Command(
      { commandNamespace: namespace, commandName: name, commandParams: params }));
  }

  function element(tag, className, text) {
    var el = document.createElement(tag);
    el.className = className;
    if (text !== undefined) {
      el.textContent = text;
    }
    return el;
  }

  function render() {
    var tabs = document.querySelector('.tabbedNavigationWrapper');
    tabs.innerHTML = '';
    tabs.style.display = boot.showTabs ? 'block' : 'none';
    boot.sheets.forEach(function (s) {
      var active = s.name === current;
      var tab = element('div', 'dijitTab' + (active ? ' dijitTabChecked dijitChecked' : ''));
      tab.setAttribute('role', 'tab');
      tab.setAttribute('aria-selected', String(active));
      tab.setAttribute('aria-controls', 'tab-dashboard-region');
      tab.tabIndex = 0;
      var label = element('span', 'tabLabel', s.name);
      label.setAttribute('value', s.name);
      tab.appendChild(label);
      tab.onclick = function () { send('tabdoc', 'go-to-sheet', { sheet: s.name }); };
      tabs.appendChild(tab);
    });

    var region = document.getElementById('tab-dashboard-region');
    region.innerHTML = '';
    worksheetsOf(current).forEach(function (worksheet) {
      var zone = element('div', 'tab-zone tabZone-viz');
      zone.appendChild(element('div', 'tab-worksheet-title', worksheet));
      (filters[worksheet] || []).forEach(function (f) {
        var values = f.members.filter(function (m, i) { return f.selected[i]; });
        zone.appendChild(element('div', 'tab-viz-filter', caption(f.field) + ': ' + values.join(', ')));
      });
      var view = element('div', 'tab-tvView');
      marksOf(worksheet).forEach(function (mark) {
        var isSelected = (selected[worksheet] || []).indexOf(mark.id) >= 0;
        view.appendChild(element('div', 'tab-mark' + (isSelected ? ' tab-mark-selected' : ''), mark.label));
      });
      zone.appendChild(view);
      region.appendChild(zone);
    });
    filtersShown().forEach(function (shown) {
      var f = shown.filter;
      var quickFilter = element('div', 'tab-quick-filter');
      var title = element('div', 'TitleAndControls');
      title.appendChild(element('div', 'FilterTitle', caption(f.field)));
      quickFilter.appendChild(title);
      var list = element('div', '');
      list.setAttribute('role', 'listbox');
      list.setAttribute('aria-multiselectable', 'true');
      f.members.forEach(function (member, index) {
        var item = element('div', 'FIItem' + (f.selected[index] ? ' FIChecked' : ''));
        item.setAttribute('role', 'checkbox');
        item.setAttribute('aria-checked', String(f.selected[index]));
        item.appendChild(element('span', 'fakeCheckBox'));
        item.appendChild(element('a', '', member));
        item.onclick = function () {
          var params = { 'global-field-name': f.field, worksheet: shown.worksheet };
          params['filter-update-type'] = f.selected[index] ? 'filter-remove' : 'filter-add';
          params[f.selected[index] ? 'filter-remove-indices' : 'filter-add-indices'] = [index];
          send('tabdoc', 'categorical-filter-by-index', params);
        };
        list.appendChild(item);
      });
      var tiles = element('div', 'tileContainer');
      tiles.appendChild(list);
      var content = element('div', 'CFContent');
      content.appendChild(tiles);
      var categorical = element('div', 'CategoricalFilter');
      categorical.appendChild(content);
      quickFilter.appendChild(categorical);
      region.appendChild(quickFilter);
    });
  }

  var controller = {
    e2eAutomationTestHooks: {
      getWorldCheckpoint: function () { return world(); },
      get_deferredServerResponseQueueSize: function () { return pending; },
      get_currentWorldDiffersFromCheckpoint: function () { return pending > 0; },
      get_waitingOnCommands: function () { return pending > 0; }
    }
  };

  window.global = window;
  window.tab = {
    CommandController: {
      get: function () { return controller; },
      isAllContentReady: function () { return contentReady && pending === 0; },
      resetAllContentReady: function () {
        contentReady = false;
        setTimeout(function () { contentReady = true; }, 100);
        return true;
      },
      SendCommand: function (command) {
        pending++;
        setTimeout(function () {
          var key = command.commandNamespace + ':' + command.commandName;
          var result;
          var error;
          try {
            if (!commands[key]) {
              throw new Error('The stand-in viz does not run ' + key);
            }
            commands[key](command.commandParams);
            render();
            result = world();
          } catch (e) {
            error = { message: e.message };
          }
          pending--;
          var callback = error ? command.onError : command.onSuccess;
          if (callback) {
            callback(error || result);
          }
        }, 50);
      }
    },
    ServerCommands: {
      executeServerCommand: function (command, uiBlocking, onSuccess, onError) {
        window.global.tab.CommandController.SendCommand(new Command(command, onSuccess, onError));
      }
    }
  };

  // the page's own jQuery is not here: this answers the one query the page objects make of it
  window.$ = window.$ || function (selector) {
    var el = document.querySelector(selector);
    return { css: function (property) { return el ? getComputedStyle(el)[property] : undefined; } };
  };

  resetFilters();
  render();
}());
