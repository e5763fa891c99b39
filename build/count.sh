#!/usr/bin/env bash
# Prints how many of the first commit's .java files the build compiles: those that build/app/pom.xml doesn't exclude.
cd "$(dirname "$0")/.."
first=$(git rev-list --max-parents=0 HEAD | tail -1)
total=$(git ls-tree -r --name-only "$first" -- src/main/java | grep -c '\.java$')
left=$(grep -c '<exclude>' build/app/pom.xml)
echo "$((total - left)) of the first commit's $total .java files are compiled"
