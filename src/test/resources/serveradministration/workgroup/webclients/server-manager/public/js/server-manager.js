// The stand-in admin UI's script: "/login" signs in through the administration API, "#/status"
// shows the cluster status the API reports.
var API = "/api/0.5/";

window.addEventListener("DOMContentLoaded", function () {
    if (location.pathname === "/login") {
        showLogin();
    } else if (location.hash === "#/status") {
        showStatus();
    }
});

function showLogin() {
    document.title = "Login Page";
    var form = document.getElementById("login");
    form.hidden = false;
    form.addEventListener("submit", function (event) {
        event.preventDefault();
        var body = {authentication: {name: form.username.value, password: form.password.value}};
        fetch(API + "login", {method: "POST", headers: {"Content-Type": "application/json"}, body: JSON.stringify(body)})
            .then(function (response) {
                if (response.status === 204) {
                    location.href = "/#/status";
                } else {
                    document.getElementById("login-error").textContent = "Sign in failed: " + response.status;
                }
            });
    });
}

function showStatus() {
    document.title = "Status";
    fetch(API + "status", {headers: {"Accept": "application/json"}})
        .then(function (response) { return response.json(); })
        .then(function (body) {
            var page = document.createElement("div");
            page.setAttribute("data-tb-test-id", "Status-Page");
            page.textContent = "Server status: " + body.clusterStatus.rollupStatus;
            document.getElementById("app").appendChild(page);
        });
}
