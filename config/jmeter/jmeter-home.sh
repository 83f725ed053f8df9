#!/bin/sh
# Builds target/jmeter, a JMeter home that runs this project's test plans in non-GUI mode: bin/ holds
# JMeter's own settings (ApacheJMeter_config) and its launcher (ApacheJMeter), lib/ext the JMeter
# jars of the pom (where JMeter finds its functions and elements), lib/ the other dependencies and
# this project's classes. Run it from the root after `mvn -B -q compile`; then
#   java -jar target/jmeter/bin/ApacheJMeter-5.4.3.jar -n -t <plan>.jmx -l <results>.jtl
set -e
version=5.4.3
home=target/jmeter
rm -rf "$home"
mkdir -p "$home/lib/ext" "$home/lib/junit"
mvn -B -q dependency:unpack -Dartifact=org.apache.jmeter:ApacheJMeter_config:$version -DoutputDirectory="$home"
mvn -B -q dependency:copy -Dartifact=org.apache.jmeter:ApacheJMeter:$version -DoutputDirectory="$home/bin"
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DincludeGroupIds=org.apache.jmeter -DoutputDirectory="$home/lib/ext"
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DexcludeGroupIds=org.apache.jmeter -DoutputDirectory="$home/lib"
jar cf "$home/lib/elverel-test-tools.jar" -C target/classes .
