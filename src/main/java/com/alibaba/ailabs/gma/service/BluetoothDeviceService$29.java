package com.alibaba.ailabs.gma.service;
