package com.alibaba.wow.navigate.agent
