#!/usr/bin/env bash
# Prints how many of the first commit's .java files the build compiles: those that build/app/pom.xml doesn't exclude.
cd "$(dirname "$0")/.."
first=$(git rev-list --max-parents=0 HEAD | tail -1)
files=$(git ls-tree -r --name-only "$first" -- src/main/java | grep '\.java$' | sed 's|^src/main/java/||')
total=$(echo "$files" | grep -c .)
left=$(sed -n 's|.*<exclude>\(.*\)</exclude>.*|\1|p' build/app/pom.xml | grep -cxF "$files")
echo "$((total - left)) of the first commit's $total .java files are compiled"
